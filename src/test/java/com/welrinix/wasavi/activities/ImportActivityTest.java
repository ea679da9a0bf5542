/*
 * Drives ImportActivity end to end. exportFromAnotherDatabase makes an export string with
 * ExportActivity from the shared fill data, then wipes the database so the import lands in an
 * empty one. start waits for the import button; parse pastes text and password, taps import and
 * waits for the dialog to close; pick chooses a target chat from the suggestion adapter. The tests
 * cover the parsed item count, saving into a contact's new chat or a cleared existing chat, alarms
 * and their notification, error snackbars, deleting rows and saving timed messages without a chat.
 * setUp registers TestContacts as the contacts provider and grants READ_CONTACTS, so contact names
 * can be suggested.
 */
package com.welrinix.wasavi.activities;

import static com.welrinix.wasavi.TestDb.await;
import static com.welrinix.wasavi.TestDb.bg;
import static com.welrinix.wasavi.activities.ExportActivityTest.chat;
import static com.welrinix.wasavi.activities.ExportActivityTest.note;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.TestContacts;
import com.welrinix.wasavi.TestDb;
import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.StickyItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import l33tftw.ChatItem;
import l33tftw.Importer;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The content provider must be in place before the activity queries contacts, and the
        // permission lets the activity read it.
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    /**
     * Exports Ann's chat from fill with pwd, which gives 4 items: two notes, one reminder and one
     * timed message. The database is then reset and its wasavi.db file deleted, so only the
     * returned string carries the data.
     */
    private static String exportFromAnotherDatabase(String pwd) throws Exception {
        Chat ann = ExportActivityTest.fill();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class).putExtra("CHAT", ann);
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
        // Waits for the export button to be enabled before the password is set and export is
        // tapped.
        await(() -> export.export.isEnabled());
        ((EditText) export.findViewById(R.id.password)).setText(pwd);
        export.export.performClick();
        String text = ((EditText) export.findViewById(R.id.result)).getText().toString();
        TestDb.reset();
        RuntimeEnvironment.getApplication().deleteDatabase("wasavi.db");
        return text;
    }

    /**
     * The import button being enabled is the signal that the activity is ready for input.
     */
    private static ImportActivity start() throws InterruptedException {
        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
        await(() -> activity.importData.isEnabled());
        return activity;
    }

    /**
     * Requires import to show a dialog, since getLatestDialog is dereferenced. After the dialog
     * closes, the main looper is idled so that UI updates posted by the parse run before the
     * caller checks.
     */
    private static void parse(ImportActivity activity, String text, String pwd) throws InterruptedException {
        activity.data.setText(text);
        activity.password.setText(pwd);
        activity.importData.performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Finds the suggestion with that exact name and fires the filter's item-click listener at its
     * position, passing the position as id and null views. If no suggestion matches, the test
     * fails with the name.
     */
    private static void pick(ImportActivity activity, String name) {
        for (int i = 0; i < activity.chatSuggestionAdapter.getCount(); i++) {
            ChatItem item = activity.chatSuggestionAdapter.getItem(i);
            if (item.getName().equals(name)) {
                activity.filter.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        fail(name);
    }

    /**
     * Collects the text of every snackbar message view under the window's decor view, in tree
     * order.
     */
    private static List<String> snackbars(ImportActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Walks the view tree depth first. A snackbar text view is recorded and not descended into.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Maps each Reminder or StickyItem to its text and sorts the result, so the checks do not
     * depend on row order; any other item type fails the StickyItem cast.
     */
    private static List<String> texts(List<?> items) {
        List<String> texts = items.stream().map(i -> i instanceof Reminder ? ((Reminder) i).text : ((StickyItem) i).text)
                .collect(Collectors.toList());
        Collections.sort(texts);
        return texts;
    }

    @Test
    public void exportedTextLandsInAContactsNewChatWithItsAlarms() throws Exception {
        String text = exportFromAnotherDatabase("pw");
        ImportActivity activity = start();
        parse(activity, text, "pw");
        // Four parsed items: buy milk, call the bank, dentist and happy birthday.
        assertEquals(4, activity.adapter.getItemCount());
        // Carol is not a stored chat, so saving creates a chat for her with contactId taken from
        // the picked contact.
        pick(activity, "Carol");
        activity.save.performClick();
        // no second tap can start the save again
        assertFalse(activity.save.isEnabled());
        await(activity::isFinishing);

        WasaviDB db = WasaviDB.getInstance();
        Chat carol = bg(() -> db.chatDao().findByName("Carol")).get(0);
        assertEquals(21, carol.contactId);
        assertEquals(List.of("buy milk", "call the bank"), texts(bg(() -> db.stickyDao().getByChat(carol.uid))));
        // Both imported reminders are read back. The timed message now names Carol, the chosen
        // chat, as its contact.
        List<Reminder> reminders = bg(() -> db.reminderDao().getUpcoming(0));
        assertEquals(List.of("dentist", "happy birthday"), texts(reminders));
        Reminder tms = reminders.stream().filter(Reminder::isTms).findFirst().get();
        assertEquals("Carol", tms.getContact());

        // One alarm is scheduled per imported reminder. Firing the first must post one
        // notification whose text matches one of the two reminders.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        await(() -> alarms.getScheduledAlarms().size() == 2);
        alarms.getScheduledAlarms().get(0).operation.send();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(reminders.stream().anyMatch(r -> r.text.equals(shadowOf(posted).getContentText().toString())));
    }

    @Test
    public void clearsAnExistingChatBeforeSaving() throws Exception {
        // An empty password exports unencrypted, and parse then uses an empty password too.
        String text = exportFromAnotherDatabase("");
        Chat zed = chat("Zed");
        note(zed, "old note", false, false);
        ImportActivity activity = start();
        parse(activity, text, "");
        pick(activity, "Zed");
        // With clear checked, Zed's old note is removed and only the imported notes remain.
        // Because an existing chat was picked, no second chat is created.
        activity.clear.setChecked(true);
        activity.save.performClick();
        await(activity::isFinishing);
        assertEquals(List.of("buy milk", "call the bank"), texts(bg(() -> WasaviDB.getInstance().stickyDao().getByChat(zed.uid))));
        assertEquals(1, bg(() -> WasaviDB.getInstance().chatDao().getAll()).size());
    }

    @Test
    public void badInputShowsItsMessageAndSavesNothing() throws Exception {
        String text = exportFromAnotherDatabase("pw");
        ImportActivity activity = start();
        // Tapping import with nothing pasted shows the paste prompt.
        activity.importData.performClick();
        await(() -> snackbars(activity).contains("Please paste data to import."));

        String error = activity.getString(R.string.importerror);
        // A wrong password yields only the import error snackbar. Its text is then blanked, so the
        // next check can only pass on a newly shown error.
        parse(activity, text, "wrong");
        assertEquals(List.of(error), snackbars(activity));
        ((TextView) activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text)).setText("");
        parse(activity, "not an export", "");
        assertTrue(snackbars(activity).contains(error));
        // After a failed parse the second step stays hidden.
        assertEquals(View.GONE, activity.step2.getVisibility());

        // The parse succeeds, but saving without a picked chat is refused: the activity stays
        // open, and no chat or reminder is written.
        parse(activity, text, "pw");
        activity.save.performClick();
        await(() -> snackbars(activity).contains(activity.getString(R.string.invalidChatName)));
        assertFalse(activity.isFinishing());
        assertTrue(bg(() -> WasaviDB.getInstance().chatDao().getAll()).isEmpty());
        assertTrue(bg(() -> WasaviDB.getInstance().reminderDao().getUpcoming(0)).isEmpty());
    }

    @Test
    public void deletingTheLastItemClosesTheScreen() throws Exception {
        // A single reminder with only text is exported with null as the third argument of
        // Importer.export and parsed with an empty password.
        Reminder reminder = new Reminder();
        reminder.text = "only one";
        ImportActivity activity = start();
        parse(activity, Importer.export(List.of(), List.of(reminder), null), "");
        // The row is created and bound by hand with a FrameLayout parent and view type 0. The raw
        // Adapter cast allows bindViewHolder at position 0, and deleting that only row finishes
        // the activity.
        RecyclerView.ViewHolder row = activity.adapter.createViewHolder(new FrameLayout(activity), 0);
        ((RecyclerView.Adapter) activity.adapter).bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.delete).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTimedMessagesSaveWithoutAChat() throws Exception {
        // A lone timed message whose number has no country code; it is due one minute ahead.
        Reminder tms = new Reminder();
        tms.isMessage = true;
        tms.chatname = "5550199";
        tms.text = "on my way";
        tms.time = System.currentTimeMillis() + 60_000;
        ImportActivity activity = start();
        parse(activity, Importer.export(List.of(), List.of(tms), null), "");
        // With only timed messages the view with id bottom is gone, and save succeeds without
        // picking a chat.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom).getVisibility());
        activity.save.performClick();
        await(activity::isFinishing);
        Reminder saved = bg(() -> WasaviDB.getInstance().reminderDao().getUpcoming(0)).get(0);
        // a number without its country code gets the locale's
        assertEquals("+15550199", saved.getContact());
    }
}
