/*
 * Checks the Room database WasaviDB through its DAOs and its migrations. One test round-trips a
 * chat, a note and a reminder and checks the query bounds and delete counts. Another shows that
 * the single-chat query with no match throws Room's EmptyResultSetException, seen through bg as an
 * ExecutionException. The upgrade tests write an old wasavi.db directly with SQLiteDatabase, set
 * its user version, and open WasaviDB.getInstance so Room runs its migrations; assertFinalSchema
 * then reopens the file and checks version 15 and the final tables. The last test shows that a
 * migration failing while reading leaves the old file at its version with every row.
 */
package com.welrinix.wasavi.db;

import static com.welrinix.wasavi.TestDb.bg;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.EmptyResultSetException;
import org.robolectric.RuntimeEnvironment;

import com.welrinix.wasavi.TestDb;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.StickyItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class WasaviDBTest {

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    @Test
    public void storesAndReadsBackThroughTheQueryClasses() throws Exception {
        WasaviDB db = WasaviDB.getInstance();
        Chat chat = new Chat();
        chat.name = "Ann's group";
        chat.app = "com.whatsapp";
        chat.isGroup = true;
        // insert returns the new row id, which the note and reminder use as chatId.
        long chatId = bg(() -> db.chatDao().insert(chat));

        StickyItem note = new StickyItem();
        note.chatId = chatId;
        note.text = "buy milk";
        // privacy true reads back as isHidden, and it is why getVisible returns nothing, since
        // this is the only note.
        note.privacy = true;
        long noteId = bg(() -> db.stickyDao().insert(note));

        Reminder reminder = new Reminder();
        reminder.chatId = chatId;
        reminder.chatname = "Ann";
        reminder.isMessage = true;
        // One minute ahead, so a now bound finds the reminder.
        reminder.time = System.currentTimeMillis() + 60_000;
        long reminderId = bg(() -> db.reminderDao().insert(reminder));

        Chat read = bg(() -> db.chatDao().getById(chatId));
        assertEquals("Ann's group", read.name);
        assertTrue(read.isGroup);
        // Columns never set come back null.
        assertNull(read.cid);
        assertNull(read.groupLink);
        assertEquals(1, bg(() -> db.chatDao().findByName("Ann's group")).size());

        List<StickyItem> notes = bg(() -> db.stickyDao().getByChat(chatId));
        assertEquals(noteId, notes.get(0).uid);
        assertEquals("buy milk", notes.get(0).text);
        assertTrue(notes.get(0).isHidden());
        assertNull(notes.get(0).link);
        assertTrue(bg(() -> db.stickyDao().getVisible()).isEmpty());

        Reminder r = bg(() -> db.reminderDao().getById(reminderId));
        assertEquals("Ann", r.getContact());
        assertTrue(r.isTms());
        assertNull(r.text);
        // The bound is strict: with now the reminder is found, but with its own time as the bound
        // it is left out.
        assertEquals(1, bg(() -> db.reminderDao().getByChat(chatId, System.currentTimeMillis())).size());
        assertTrue(bg(() -> db.reminderDao().getByChat(chatId, reminder.time)).isEmpty());

        // delete and deleteByChat return the affected row count. Unlike chatDao().getById,
        // reminderDao().getById returns null when no row matches.
        assertEquals(1, (int) bg(() -> db.stickyDao().delete(notes.get(0))));
        assertEquals(1, (int) bg(() -> db.reminderDao().deleteByChat(chatId)));
        assertNull(bg(() -> db.reminderDao().getById(reminderId)));
    }

    @Test
    public void singleChatQueryThrowsOnNoRow() throws Exception {
        WasaviDB db = WasaviDB.getInstance();
        try {
            // No chat has id 42 in the empty database. The exception message carries the query
            // text.
            bg(() -> db.chatDao().getById(42));
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof EmptyResultSetException);
            assertTrue(e.getCause().getMessage().contains("SELECT * FROM chats WHERE uid = ?"));
        }
    }

    /**
     * Opens or creates the file at the path Room uses, and sets the user version so Room treats it
     * as that old version.
     */
    private static SQLiteDatabase oldDatabase(int version) {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("wasavi.db"), null);
        old.setVersion(version);
        return old;
    }

    /**
     * The CREATE statements are left without their closing parenthesis, so each test can append
     * extra columns before closing them.
     */
    private static final String OLD_CHATS = "CREATE TABLE chats (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, lastEntry INTEGER NOT NULL, isGroup INTEGER NOT NULL, cid TEXT, cname TEXT, app TEXT NOT NULL, priority INTEGER NOT NULL";
    private static final String OLD_STICKIES = "CREATE TABLE stickies (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, chatId INTEGER NOT NULL, priority INTEGER NOT NULL, isTracking INTEGER NOT NULL, created_time INTEGER NOT NULL, start_time INTEGER NOT NULL, dueDate INTEGER NOT NULL, end_time INTEGER NOT NULL, creator TEXT, text TEXT, status INTEGER NOT NULL, type INTEGER NOT NULL, link TEXT, color INTEGER NOT NULL, privacy INTEGER NOT NULL";
    /**
     * One sticky for chat 1 with type 3. The doubled quote is SQL escaping, so the stored text
     * reads don't forget.
     */
    private static final String OLD_STICKY = "INSERT INTO stickies (chatId, priority, isTracking, created_time, start_time, dueDate, end_time, text, status, type, color, privacy) VALUES (1, 0, 0, 5, 0, 0, 0, 'don''t forget', 0, 3, 0, 0)";

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(1));
            }
        }
        return names;
    }

    /**
     * Opens the upgraded file on its own connection with flags 0 and checks version 15, the final
     * column sets, the added tables, and that channels no longer exists.
     */
    private static void assertFinalSchema(WasaviDB db) throws Exception {
        SQLiteDatabase check = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("wasavi.db").getPath(), null, 0);
        assertEquals(15, check.getVersion());
        assertEquals(15, columns(check, "reminders").size());
        assertTrue(columns(check, "reminders").contains("attachments"));
        assertTrue(columns(check, "chats").containsAll(List.of("contactId", "groupLink")));
        assertTrue(columns(check, "stickies").contains("reminder_id"));
        assertEquals(List.of("uid", "name"), columns(check, "labels"));
        for (String table : new String[]{"rules", "automate", "templates", "chatstats"}) {
            assertFalse(table, columns(check, table).isEmpty());
        }
        assertTrue(columns(check, "channels").isEmpty());
        check.close();
    }

    @Test
    public void upgradesTheFirstVersion() throws Exception {
        // Version 1 has only chats, stickies and channels; later tables must be created by the
        // upgrade.
        SQLiteDatabase old = oldDatabase(1);
        old.execSQL(OLD_CHATS + ")");
        old.execSQL(OLD_STICKIES + ")");
        old.execSQL("CREATE TABLE channels (uid INTEGER PRIMARY KEY)");
        old.execSQL("INSERT INTO chats (name, lastEntry, isGroup, app, priority) VALUES ('Bob''s', 7, 0, 'com.whatsapp', 1)");
        old.execSQL(OLD_STICKY);
        old.close();

        WasaviDB db = WasaviDB.getInstance();
        Chat chat = bg(() -> db.chatDao().getAll()).get(0);
        assertEquals("Bob's", chat.name);
        // Columns added by the upgrade default to -1 in existing rows.
        assertEquals(-1, chat.contactId);
        StickyItem sticky = bg(() -> db.stickyDao().getAll()).get(0);
        assertEquals("don't forget", sticky.text);
        assertEquals(-1, sticky.reminderId);
        // step 10 turns sticky types into labels
        assertEquals(3, bg(() -> db.chatDao().getLabels()).get(0).labelId);
        assertFinalSchema(db);
    }

    @Test
    public void upgradesAVersionHoldingReminders() throws Exception {
        // Version 4 already has reminders, labels, chatstats and groupLink, so the upgrade must
        // keep their rows.
        SQLiteDatabase old = oldDatabase(4);
        old.execSQL(OLD_CHATS + ", groupLink TEXT)");
        old.execSQL(OLD_STICKIES + ", reminder_id INTEGER NOT NULL DEFAULT -1)");
        old.execSQL("CREATE TABLE labels (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, priority INTEGER NOT NULL DEFAULT 0, name TEXT NOT NULL)");
        old.execSQL("CREATE TABLE reminders (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, chatId INTEGER NOT NULL, repeating INTEGER NOT NULL DEFAULT -1, chatname TEXT, time INTEGER NOT NULL, createdTime INTEGER NOT NULL, text TEXT, isMessage INTEGER NOT NULL DEFAULT 0)");
        old.execSQL("CREATE TABLE chatstats (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, entryTime INTEGER NOT NULL, exitTime INTEGER NOT NULL, chatId INTEGER NOT NULL)");
        old.execSQL("INSERT INTO chats (name, lastEntry, isGroup, app, priority, groupLink) VALUES ('Bob', 7, 0, 'com.whatsapp', 1, 'https://chat/x')");
        // Row 9 is a repeating plain reminder far in the future. Row 10 is a timed message at time
        // 1000 with NULL chatname.
        old.execSQL("INSERT INTO reminders (uid, chatId, repeating, chatname, time, createdTime, text, isMessage) VALUES (9, 1, 2, 'Bob', 4102444800000, 3, 'it''s time', 0)");
        old.execSQL("INSERT INTO reminders (uid, chatId, chatname, time, createdTime, text, isMessage) VALUES (10, 1, NULL, 1000, 3, 'sent', 1)");
        old.close();

        WasaviDB db = WasaviDB.getInstance();
        Reminder kept = bg(() -> db.reminderDao().getById(9));
        assertEquals("it's time", kept.text);
        assertEquals(2, kept.repeating);
        // A pending plain reminder comes out with status -1, and its repeating value and time are
        // kept unchanged.
        assertEquals(-1, kept.status);
        assertEquals(4102444800000L, kept.time);
        // a past timed message comes out as sent (status 0); NULL stays NULL
        assertEquals(0, bg(() -> db.reminderDao().getById(10)).status);
        assertNull(bg(() -> db.reminderDao().getById(10)).chatname);
        // cid stays null, and groupLink is carried over.
        assertNull(bg(() -> db.chatDao().getById(1)).cid);
        assertEquals("https://chat/x", bg(() -> db.chatDao().getById(1)).groupLink);
        assertFinalSchema(db);
    }

    @Test
    public void aStepWhoseReadFailsLeavesTheOldDatabaseWhole() throws Exception {
        SQLiteDatabase old = oldDatabase(4);
        old.execSQL("CREATE TABLE reminders (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, chatId INTEGER NOT NULL, repeating INTEGER NOT NULL DEFAULT -1, chatname TEXT, time INTEGER NOT NULL, createdTime INTEGER NOT NULL, text TEXT, isMessage INTEGER NOT NULL DEFAULT 0)");
        old.execSQL("INSERT INTO reminders (chatId, time, createdTime, text) VALUES (1, 5, 3, 'short')");
        // a row too big for a cursor window fails the read part-way
        old.execSQL("INSERT INTO reminders (chatId, time, createdTime, text) VALUES (1, 5, 3, ?)", new Object[]{"x".repeat(3 << 20)});
        old.close();

        // Opening the database runs the migration, which fails; bg reports this as an
        // ExecutionException.
        try {
            bg(() -> WasaviDB.getInstance().reminderDao().getById(1));
            fail();
        } catch (ExecutionException expected) {
        }
        SQLiteDatabase check = oldDatabase(4);
        assertEquals(4, check.getVersion());
        // Both rows are still in the old table, so nothing the failed step did was kept.
        assertEquals(2, DatabaseUtils.queryNumEntries(check, "reminders"));
        check.close();
    }
}
