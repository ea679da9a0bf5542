/*
 * Export step. It gathers the notes and reminders selected by the export screen's checkboxes and
 * turns them into text with Importer.export. It then switches the screen to step 2, with a Share
 * button that sends that text.
 */
package com.welrinix.wasavi.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.StickyItem;

import java.util.ArrayList;
import java.util.List;

import l33tftw.Importer;

/** The export step the export screen hands its loaded items to. */
public final class MainActivity {

    /**
     * Writes the checked kinds into the result field, encrypted when the password field holds
     * text, then shows step 2 and Share, which sends that text.
     */
    public static void exportData(ExportActivity activity) {
        // An unchecked box gives an empty list rather than null.
        List<StickyItem> notes = activity.noteCheck.isChecked() ? activity.notes : new ArrayList<>();
        List<Reminder> reminders = new ArrayList<>();
        if (activity.remCheck.isChecked()) {
            // Reminders and timed messages go into one list, reminders first.
            reminders.addAll(activity.reminders);
        }
        if (activity.tmsCheck.isChecked()) {
            reminders.addAll(activity.tms);
        }
        String pwd = ((EditText) activity.findViewById(R.id.password)).getText().toString();
        // An empty password field passes null.
        String text = Importer.export(notes, reminders, pwd.isEmpty() ? null : pwd);
        ((EditText) activity.findViewById(R.id.result)).setText(text);

        activity.step1.setVisibility(View.GONE);
        activity.step2.setVisibility(View.VISIBLE);
        activity.export.setVisibility(View.GONE);
        activity.share.setVisibility(View.VISIBLE);
        // The listener keeps this export's text, so Share sends what was exported even if the
        // result field is edited afterwards.
        activity.share.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)));
    }
}
