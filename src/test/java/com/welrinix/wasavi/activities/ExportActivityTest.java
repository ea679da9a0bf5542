/*
 * Drives ExportActivity under Robolectric against the test database. The static helpers insert
 * chats, notes and reminders through the DAOs via bg, and fill builds one fixed data set from
 * them; the import and service tests reuse these helpers. start launches the activity and waits
 * until the note checkbox shows a count. The tests then check the per-kind counts for one chat or
 * for all data, and the text exported for the checked kinds. They also check optional password
 * encryption, read back with Importer.parse, the share intent, and the disabled state on an empty
 * database. tearDown resets the database, so every test starts empty.
 */
package com.welrinix.wasavi.activities;

import static com.welrinix.wasavi.TestDb.await;
import static com.welrinix.wasavi.TestDb.bg;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.TestDb;
import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.StickyItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import l33tftw.ImportItem;
import l33tftw.Importer;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    /**
     * Inserts a chat and keeps the returned row id in uid, which notes and reminders later copy
     * into chatId to belong to it.
     */
    public static Chat chat(String name) throws Exception {
        Chat chat = new Chat();
        chat.name = name;
        chat.app = "com.whatsapp";
        chat.uid = bg(() -> WasaviDB.getInstance().chatDao().insert(chat));
        return chat;
    }

    /**
     * task is stored as isTracking and hidden as privacy; the hidden note fill adds is never
     * counted or exported in these tests.
     */
    public static void note(Chat chat, String text, boolean task, boolean hidden) throws Exception {
        StickyItem note = new StickyItem();
        note.chatId = chat.uid;
        note.text = text;
        note.isTracking = task;
        note.privacy = hidden;
        bg(() -> WasaviDB.getInstance().stickyDao().insert(note));
    }

    /**
     * With tms true the row is a timed message: isMessage is set and chatname holds a phone number
     * rather than the chat's name.
     */
    public static void reminder(Chat chat, String text, boolean tms, long time) throws Exception {
        Reminder reminder = new Reminder();
        reminder.chatId = chat.uid;
        reminder.chatname = tms ? "+15550100" : chat.name;
        reminder.text = text;
        reminder.isMessage = tms;
        reminder.time = time;
        bg(() -> WasaviDB.getInstance().reminderDao().insert(reminder));
    }

    /** Ann: a note, a task, a hidden note, a reminder, a timed message; Bob: a note, a reminder, a past one. */
    public static Chat fill() throws Exception {
        // One hour ahead (3,600,000 ms), so these reminders are upcoming. The one at time 1000 is
        // long past and drops out of the counts: all data shows 2 reminders, not 3.
        long later = System.currentTimeMillis() + 3_600_000;
        Chat ann = chat("Ann");
        Chat bob = chat("Bob");
        note(ann, "buy milk", false, false);
        note(ann, "call the bank", true, false);
        note(ann, "secret", false, true);
        note(bob, "bob's note", false, false);
        reminder(ann, "dentist", false, later);
        reminder(ann, "happy birthday", true, later);
        reminder(bob, "pay rent", false, later);
        reminder(bob, "long gone", false, 1000);
        // Ann is returned so a test can export just her chat: 2 visible notes, 1 reminder, 1 timed
        // message.
        return ann;
    }

    /**
     * The watcher goes on after create but before start, so it records every later change to the
     * note label. The activity is then run to visible, and the test polls until the label contains
     * "(", meaning a count has been written. threads must equal a one-element list, so the label
     * was set exactly once.
     */
    private static ExportActivity start(Chat chat) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class);
        // Without the CHAT extra the activity exports all data, which the tests use for the
        // totals.
        if (chat != null) {
            intent.putExtra("CHAT", chat);
        }
        ActivityController<ExportActivity> controller = Robolectric.buildActivity(ExportActivity.class, intent).create();
        ExportActivity activity = controller.get();
        List<Thread> threads = new ArrayList<>();
        activity.noteCheck.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                threads.add(Thread.currentThread());
            }
        });
        controller.start().postCreate(null).resume().visible();
        await(() -> activity.noteCheck.getText().toString().contains("("));
        // the counts are shown from the main thread
        assertEquals(List.of(Looper.getMainLooper().getThread()), threads);
        return activity;
    }

    @Test
    public void exportsTheCheckedKindsOfOneChatAndShares() throws Exception {
        Chat ann = fill();
        // Ann's counts leave out the hidden note: Notes (2) is buy milk plus the task call the
        // bank.
        ExportActivity activity = start(ann);
        assertEquals("Ann", ((android.widget.TextView) activity.findViewById(R.id.chatname)).getText().toString());
        assertEquals("Notes (2)", activity.noteCheck.getText().toString());
        assertEquals("Reminders (1)", activity.remCheck.getText().toString());
        assertEquals("Timed messages (1)", activity.tmsCheck.getText().toString());
        assertTrue(activity.export.isEnabled());

        // Unchecking timed messages drops happy birthday. Bob's note stays out because only Ann's
        // chat is exported.
        activity.tmsCheck.setChecked(false);
        activity.export.performClick();
        String text = ((EditText) activity.findViewById(R.id.result)).getText().toString();
        assertTrue(text.contains("buy milk") && text.contains("call the bank") && text.contains("dentist"));
        assertFalse(text.contains("happy birthday") || text.contains("secret") || text.contains("bob's note"));
        // After export the result step replaces the selection step.
        assertEquals(View.VISIBLE, activity.step2.getVisibility());
        assertEquals(View.GONE, activity.step1.getVisibility());

        // Share must send the exact text shown in the result field as an ACTION_SEND extra.
        activity.share.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void countsAllDataAndEncryptsWithAPassword() throws Exception {
        fill();
        // Totals over both chats: 3 notes (hidden one excluded), 2 reminders (the past one
        // excluded), 1 timed message.
        ExportActivity activity = start(null);
        assertEquals("All data", ((android.widget.TextView) activity.findViewById(R.id.chatname)).getText().toString());
        assertEquals("Notes (3)", activity.noteCheck.getText().toString());
        assertEquals("Reminders (2)", activity.remCheck.getText().toString());
        assertEquals("Timed messages (1)", activity.tmsCheck.getText().toString());

        ((EditText) activity.findViewById(R.id.password)).setText("s3cret");
        activity.export.performClick();
        String text = ((EditText) activity.findViewById(R.id.result)).getText().toString();
        assertFalse(text.contains("buy milk"));
        List<ImportItem> items = new ArrayList<>();
        Importer.parse(text, "s3cret", items);
        assertEquals(6, items.size());
    }

    @Test
    public void onlyATimedMessageCanBeExported() throws Exception {
        Chat ann = chat("Ann");
        // A chat whose only item is a timed message must still enable export, both for all data
        // and for the chat alone.
        reminder(ann, "happy birthday", true, System.currentTimeMillis() + 3_600_000);
        assertTrue(start(null).export.isEnabled());
        ExportActivity activity = start(ann);
        assertEquals("Timed messages (1)", activity.tmsCheck.getText().toString());
        assertTrue(activity.export.isEnabled());
        activity.export.performClick();
        activity.share.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("happy birthday"));
    }

    @Test
    public void emptyDatabaseLeavesExportDisabledAndCancelCloses() throws Exception {
        // With nothing stored every count is 0, the note checkbox and export stay disabled, and
        // cancel finishes the activity.
        ExportActivity activity = start(null);
        assertFalse(activity.export.isEnabled());
        assertFalse(activity.noteCheck.isEnabled());
        assertEquals("Notes (0)", activity.noteCheck.getText().toString());
        activity.cancel.performClick();
        assertTrue(activity.isFinishing());
    }
}
