/*
 * Upgrades the app's SQLite schema as a Room Migration, running one schema step picked by the
 * version field rather than by the from/to range. Most steps rebuild a table in the same order:
 * read every old row into memory, drop the table, recreate it with the new columns and index, then
 * insert the rows again with their old uid. Rows are carried either as SQL VALUES fragments, whose
 * text has its single quotes doubled and is wrapped by quoted(), or as ContentValues handed to
 * insert. Other steps only add tables, indexes or columns. A failure while reading old rows is
 * logged through ErrorLogger and rethrown.
 */
package app.database.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseIntArray;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

import logging.ErrorLogger;

/**
 * Instances differ only in the three numbers given to the constructor. The schema step they run
 * depends on version alone.
 */
public final class DatabaseMigration extends Migration {
    /**
     * Selects the branch of the switch in migrate. Values 0 to 12 have their own case, where 2, 4
     * and 5 do nothing. Any other value runs the default branch.
     */
    public final int version;
    /**
     * These are public copies of the range passed to Migration. migrate itself never reads them.
     */
    public final int fromVersion;
    public final int toVersion;

    /**
     * The argument order is from, to, version, and nothing ties version to the range. For example,
     * new DatabaseMigration(7, 8, 10) runs createRulesAndAutomateTables during the 7 to 8 upgrade.
     */
    public DatabaseMigration(int fromVersion, int toVersion, int version) {
        // Registers the range with Room, which uses these two numbers to pick this migration for
        // an upgrade path.
        super(fromVersion, toVersion);
        this.version = version;
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }

    // Each value of version selects one migration step
    public final void migrate(SupportSQLiteDatabase db) {
        // Each branch trusts that its source tables already have the columns it reads, because the
        // switch never inspects the live schema.
        switch (version) {
            case 0:
            {
                // Stays null when reminders is empty. The insert loop checks for that before using
                // the list.
                ArrayList<String> cReminders = null;
                try {
                    // Every row is buffered in memory before the table is dropped, so memory use
                    // grows with the number of reminders.
                    Cursor cursor = db.query("SELECT * FROM reminders");
                    if (cursor.moveToFirst()) {
                        cReminders = new ArrayList<>();
                        do {
                            // Columns are found by name through getColumnIndex, so the column
                            // order of the old table does not matter, only the names.
                            long uid = cursor.getLong(cursor.getColumnIndex("uid"));
                            long chatId = cursor.getLong(cursor.getColumnIndex("chatId"));
                            long time = cursor.getLong(cursor.getColumnIndex("time"));
                            long createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
                            String pName = cursor.getString(cursor.getColumnIndex("chatname"));
                            if (pName != null) {
                                // Doubling each single quote is how SQLite escapes a quote inside
                                // a quoted literal. For example, it's becomes it''s here and
                                // 'it''s' after quoted().
                                pName = pName.replace("'", "''");
                            }
                            int repeating = cursor.getInt(cursor.getColumnIndex("repeating"));
                            int isMessage = cursor.getInt(cursor.getColumnIndex("isMessage"));

                            String text = cursor.getString(cursor.getColumnIndex("text"));
                            if (text != null) {
                                text = text.replace("'", "''");
                            }
                            // The order must match the INSERT column list below: uid, chatId,
                            // chatname, text, repeating, isMessage, askMe, time, createdTime. The
                            // new askMe column gets 0 for every row. Numbers are written in
                            // quotes, such as '42', and SQLite's INTEGER affinity stores them as
                            // integers again.
                            cReminders.add("VALUES ('" + uid + "', '" + chatId + "', " + quoted(pName) + ", " + quoted(text) + ",'" + repeating + "','" + isMessage + "','" + 0 + "','" + time + "','" + createdTime + "')");

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    // If reading fails part-way, the step fails before the drop and Room rolls
                    // the whole upgrade back, so no row is lost.
                    ErrorLogger.log(e);
                    throw e;
                }
                // The drop must come first. If the old table were still there, CREATE TABLE IF NOT
                // EXISTS would do nothing and keep the old schema.
                db.execSQL("DROP TABLE IF EXISTS 'reminders'");
                // This adds askMe with default 0. The remaining columns are the ones read above.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'reminders' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'chatId' INTEGER  NOT NULL, 'repeating' INTEGER  NOT NULL DEFAULT -1, 'chatname' TEXT, 'time' INTEGER  NOT NULL, 'createdTime' INTEGER  NOT NULL,'text' TEXT,'isMessage' INTEGER  NOT NULL DEFAULT 0,'askMe' INTEGER  NOT NULL DEFAULT 0)");
                db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_chatId ON reminders (chatId)");
                if (cReminders != null) {
                    for (int i = 0; i < cReminders.size(); i++) {
                        // Rows go back with their old uid, so the keys stay the same for anything
                        // that refers to them.
                        db.execSQL("INSERT INTO reminders ( uid, chatId, chatname, text, repeating, isMessage, askMe, time, createdTime) " + cReminders.get(i));
                    }
                }
                // Returning here ends migrate, so this branch does not run into case 1.
                return;
            }
            case 1: {
                // Stays null for an empty chats table. The insert loop below skips it in that
                // case.
                ArrayList<String> cChats = null;
                try {

                    Cursor cursor = db.query("SELECT * FROM chats");
                    if (cursor.moveToFirst()) {
                        cChats = new ArrayList<>();
                        do {
                            long uid = cursor.getLong(cursor.getColumnIndex("uid"));
                            String name = cursor.getString(cursor.getColumnIndex("name"));
                            if (name != null)
                                name = name.replace("'", "''");

                            long lastEntry = cursor.getLong(cursor.getColumnIndex("lastEntry"));
                            int isGroup = cursor.getInt(cursor.getColumnIndex("isGroup"));
                            // The old app column is read into packageName and written back into
                            // the app column of the new table.
                            String packageName = cursor.getString(cursor.getColumnIndex("app"));
                            if (packageName != null)
                                packageName = packageName.replace("'", "''");
                            int priority = cursor.getInt(cursor.getColumnIndex("priority"));

                            String cid = cursor.getString(cursor.getColumnIndex("cid"));
                            if (cid != null)
                                cid = cid.replace("'", "''");

                            String cName = cursor.getString(cursor.getColumnIndex("cname"));
                            if (cName != null)
                                cName = cName.replace("'", "''");

                            String groupLink = cursor.getString(cursor.getColumnIndex("groupLink"));
                            if (groupLink != null)
                                groupLink = groupLink.replace("'", "''");

                            // The order must match the INSERT list below. The sixth value, -1,
                            // fills the new contactId column for each row, written as '-1'. cid,
                            // cname and groupLink go through quoted(), so a null there stays SQL
                            // NULL.
                            cChats.add("VALUES ('" + uid + "', '" + name + "', '" + lastEntry + "', '" + isGroup + "','" + packageName + "','" + -1 + "','" + priority + "'," + quoted(cid) + "," + quoted(cName) + "," + quoted(groupLink) + ")");

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    throw e;
                }
                // Dropping first lets the CREATE below build the new schema instead of keeping the
                // old one.
                db.execSQL("DROP TABLE IF EXISTS 'chats'");
                // The new schema adds contactId and requires name and app to be non-null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `chats` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactId` INTEGER NOT NULL, `name` TEXT NOT NULL, `lastEntry` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `cid` TEXT, `cname` TEXT, `app` TEXT NOT NULL, `priority` INTEGER NOT NULL, `groupLink` TEXT)");
                // The unique index exists before the rows are inserted again. If two old rows
                // share a name, the second INSERT fails, and this step fails with it.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_chats_name ON chats (name)");
                if (cChats != null) {
                    for (int i = 0; i < cChats.size(); i++) {
                        db.execSQL("INSERT INTO chats (uid, name, lastEntry, isGroup, app,contactId,priority,cid,cname,groupLink) " + cChats.get(i));
                    }
                }
                return;
            }
            // Version 2 changes nothing.
            case 2:
                break;
            case 3: {
                // now is taken once, so every row in this step is compared with the same instant.
                // cal is reused to hold each row's time.
                Calendar now = Calendar.getInstance();
                Calendar cal = Calendar.getInstance();
                ArrayList<String> cReminders = null;
                try {
                    Cursor cursor = db.query("SELECT * FROM reminders");
                    if (cursor.moveToFirst()) {
                        cReminders = new ArrayList<>();
                        do {
                            long uid = cursor.getLong(cursor.getColumnIndex("uid"));
                            long chatId = cursor.getLong(cursor.getColumnIndex("chatId"));
                            long createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
                            String pName = cursor.getString(cursor.getColumnIndex("chatname"));
                            if (pName != null) {
                                pName = pName.replace("'", "''");
                            }
                            int repeating = cursor.getInt(cursor.getColumnIndex("repeating"));
                            long time = cursor.getLong(cursor.getColumnIndex("time"));
                            int status = -1;
                            int isMessage = cursor.getInt(cursor.getColumnIndex("isMessage"));
                            // A message reminder whose time has already passed gets status 0, and
                            // every other row keeps -1. With now at 1000 ms, a row with time 500
                            // and isMessage 1 gets 0. A row with time 2000, or one with isMessage
                            // 0, stays at -1.
                            if (isMessage > 0 && time > 0) {
                                try {
                                    cal.setTimeInMillis(time);
                                    if (now.after(cal))
                                        status = 0;
                                } catch (Exception ignored) {
                                }
                            }
                            String text = cursor.getString(cursor.getColumnIndex("text"));
                            if (text != null) {
                                text = text.replace("'", "''");
                            }
                            // askMe is written as 0 for every row rather than copied from the old
                            // row, and status is the value worked out above. The order matches the
                            // INSERT list below.
                            cReminders.add("VALUES ('" + uid + "', '" + chatId + "', " + quoted(pName) + ", " + quoted(text) + ",'" + repeating + "','" + isMessage + "','" + 0 + "','" + time + "','" + createdTime + "','" + status + "')");

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    throw e;
                }
                // The drop must come before the CREATE, or the CREATE would keep the old table and
                // its lack of a status column.
                db.execSQL("DROP TABLE IF EXISTS 'reminders'");
                // Adds the status column with default -1. This schema carries the same columns as
                // the one built in case 0, plus status.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'reminders' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'chatId' INTEGER  NOT NULL, 'repeating' INTEGER  NOT NULL DEFAULT -1, 'status' INTEGER  NOT NULL DEFAULT -1, 'chatname' TEXT, 'time' INTEGER  NOT NULL, 'createdTime' INTEGER  NOT NULL,'text' TEXT,'isMessage' INTEGER  NOT NULL DEFAULT 0,'askMe' INTEGER  NOT NULL DEFAULT 0)");
                db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_chatId ON reminders (chatId)");
                if (cReminders != null) {
                    for (int i = 0; i < cReminders.size(); i++) {
                        // Each row is inserted with its old uid, so the keys do not change.
                        db.execSQL("INSERT INTO reminders ( uid, chatId, chatname, text, repeating, isMessage, askMe, time, createdTime, status) " + cReminders.get(i));
                    }
                }

            }
            // Case 3 has no break or return, so after its inserts it runs on to here and stops at
            // this break. Cases 4 and 5 change nothing themselves.
            case 4:
            case 5:
                break;
            case 6: {
                // Created up front, so an empty table leaves the list empty and the insert loop
                // runs zero times, with no null check needed.
                ArrayList<String> cReminders = new ArrayList<>();
                Calendar now = Calendar.getInstance();
                Calendar cal = Calendar.getInstance();
                try {
                    Cursor cursor = db.query("SELECT * FROM reminders");
                    if (cursor.moveToFirst()) {
                        do {
                            long uid = cursor.getLong(cursor.getColumnIndex("uid"));
                            long chatId = cursor.getLong(cursor.getColumnIndex("chatId"));
                            long createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
                            String pName = cursor.getString(cursor.getColumnIndex("chatname"));
                            if (pName != null) {
                                pName = pName.replace("'", "''");
                            }
                            int repeating = cursor.getInt(cursor.getColumnIndex("repeating"));
                            // repeatingCount, status, askMe, app, multiSelectJson and log are all
                            // read from the old row, so the old table must already have each of
                            // them.
                            int repeatingCount = cursor.getInt(cursor.getColumnIndex("repeatingCount"));
                            long time = cursor.getLong(cursor.getColumnIndex("time"));
                            int status = cursor.getInt(cursor.getColumnIndex("status"));
                            int isMessage = cursor.getInt(cursor.getColumnIndex("isMessage"));
                            // Unlike case 3, status starts from the stored value. Only a message
                            // reminder that is already due is forced to 0. A due message with
                            // status 2 becomes 0, while a future one keeps 2.
                            if (isMessage > 0 && time > 0) {
                                try {
                                    cal.setTimeInMillis(time);
                                    if (now.after(cal))
                                        status = 0;
                                } catch (Exception ignored) {
                                }
                            }
                            int askMe = cursor.getInt(cursor.getColumnIndex("askMe"));

                            String text = cursor.getString(cursor.getColumnIndex("text"));
                            String app = cursor.getString(cursor.getColumnIndex("app"));
                            String multiSelectJson = cursor.getString(cursor.getColumnIndex("multiSelectJson"));
                            String log = cursor.getString(cursor.getColumnIndex("log"));
                            if (text != null) {
                                text = text.replace("'", "''");
                            }
                            if (app != null) {
                                app = app.replace("'", "''");
                            }
                            if (log != null) {
                                log = log.replace("'", "''");
                            }
                            if (multiSelectJson != null) {
                                multiSelectJson = multiSelectJson.replace("'", "''");
                            }
                            // Fourteen values in the same order as the INSERT list below. app,
                            // multiSelectJson and log go through quoted() so that nulls survive as
                            // NULL.
                            cReminders.add("VALUES ('" + uid + "', '" + chatId + "', " + quoted(pName) + ", " + quoted(text) + ",'" + repeating + "','" + isMessage + "','" + askMe + "','" + time + "','" + createdTime + "','" + status + "','" + repeatingCount + "'," + quoted(app) + "," + quoted(multiSelectJson) + "," + quoted(log) + ")");

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    throw e;
                }
                // Dropping before the CREATE is what lets the new columns appear.
                db.execSQL("DROP TABLE IF EXISTS 'reminders'");
                // The new table also has an attachments column. No INSERT here fills it, so every
                // row gets NULL there.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'reminders' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'chatId' INTEGER  NOT NULL, 'repeating' INTEGER NOT NULL DEFAULT -1, 'repeatingCount' INTEGER NOT NULL DEFAULT -1, 'status' INTEGER  NOT NULL DEFAULT -1, 'chatname' TEXT, 'time' INTEGER  NOT NULL, 'createdTime' INTEGER  NOT NULL,'text' TEXT,'app' TEXT,'log' TEXT,'attachments' TEXT,'multiSelectJson' TEXT,'isMessage' INTEGER  NOT NULL DEFAULT 0,'askMe' INTEGER  NOT NULL DEFAULT 0)");
                db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_chatId ON reminders (chatId)");
                for (int i = 0; i < cReminders.size(); i++) {
                    db.execSQL("INSERT INTO reminders ( uid, chatId, chatname, text, repeating, isMessage, askMe, time, createdTime, status,repeatingCount,app,multiSelectJson,log) " + cReminders.get(i));
                }
                break;
            }
            // Cases 7 to 10 each hand the whole step to one helper below and then leave the
            // switch.
            case 7:
                rebuildRemindersWithApp(db);
                break;
            case 8:
                rebuildRemindersWithRepeatCount(db);
                break;
            case 9:
                rebuildRemindersWithoutApp(db);
                break;
            case 10:
                createRulesAndAutomateTables(db);
                break;
            case 11:
                // channels is dropped together with its rows, and nothing from it is copied.
                db.execSQL("DROP TABLE IF EXISTS 'channels'");
                // IF NOT EXISTS makes this a no-op when reminders already exists. The foreign key
                // with ON DELETE CASCADE therefore applies only if the table is first created
                // here.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'reminders' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'chatId' INTEGER, 'chatname' TEXT, 'time' INTEGER, 'createdTime' INTEGER,'text' TEXT, FOREIGN KEY (chatId) REFERENCES chats(uid) ON UPDATE NO ACTION ON DELETE CASCADE)");
                db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_chatId ON reminders (chatId)");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'labels' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'priority' INTEGER NOT NULL DEFAULT 0, 'name' TEXT NOT NULL)");
                // New labels default to priority 0, and this index allows one row per priority.
                // Each label inserted later needs a priority of its own.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'index_labels_priority' ON 'labels' ('priority')");
                // SQLite has no IF NOT EXISTS form for ADD COLUMN, so this statement fails if
                // stickies already has reminder_id. Existing stickies get -1.
                db.execSQL("ALTER TABLE 'stickies'  ADD COLUMN 'reminder_id' INTEGER NOT NULL DEFAULT -1");
                break;
            case 12: {
                // Rows are kept as ContentValues rather than SQL text, so no quote doubling is
                // needed here.
                ArrayList<ContentValues> cReminders = new ArrayList<>();
                try {
                    Cursor cursor = db.query("SELECT * FROM reminders");
                    if (cursor.moveToFirst()) {
                        do {
                            ContentValues values = new ContentValues();
                            // Only six columns are carried over. Any other column the old table
                            // had is discarded with the drop below.
                            values.put("uid", cursor.getLong(cursor.getColumnIndex("uid")));
                            values.put("chatId", cursor.getLong(cursor.getColumnIndex("chatId")));
                            values.put("chatname", cursor.getString(cursor.getColumnIndex("chatname")));
                            values.put("text", cursor.getString(cursor.getColumnIndex("text")));
                            values.put("time", cursor.getLong(cursor.getColumnIndex("time")));
                            values.put("createdTime", cursor.getLong(cursor.getColumnIndex("createdTime")));
                            cReminders.add(values);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    throw e;
                }
                db.execSQL("DROP TABLE IF EXISTS 'reminders'");
                // chatId stays NOT NULL, while time and createdTime become nullable in this
                // schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'reminders' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'chatId' INTEGER  NOT NULL, 'chatname' TEXT, 'time' INTEGER, 'createdTime' INTEGER,'text' TEXT)");
                db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_chatId ON reminders (chatId)");
                if (cReminders.size() > 0) {
                    for (int i = 0; i < cReminders.size(); i++) {
                        // Conflict algorithm 0 is CONFLICT_NONE. The uid inside each ContentValues
                        // keeps the old key.
                        db.insert("reminders", 0, cReminders.get(i));
                    }
                }
                break;
            }
            // Any version outside 0 to 12 ends up here, negative values included.
            default:
                db.execSQL("CREATE TABLE IF NOT EXISTS 'chatstats' (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entryTime` INTEGER NOT NULL, `exitTime` INTEGER NOT NULL, `chatId` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS 'index_chatstats_chatId' ON 'chatstats' ('chatId')");
                // Adds groupLink to chats. Case 1 reads that column, so it relies on chats having
                // gained it first.
                db.execSQL("ALTER TABLE 'chats'  ADD COLUMN 'groupLink' TEXT");
                ArrayList<ContentValues> cReminders = new ArrayList<>();
                try {
                    Cursor cursor = db.query("SELECT * FROM reminders");
                    if (cursor.moveToFirst()) {
                        do {
                            ContentValues values = new ContentValues();
                            values.put("uid", cursor.getLong(cursor.getColumnIndex("uid")));
                            values.put("chatId", cursor.getLong(cursor.getColumnIndex("chatId")));
                            values.put("chatname", cursor.getString(cursor.getColumnIndex("chatname")));
                            values.put("text", cursor.getString(cursor.getColumnIndex("text")));
                            // repeating and isMessage are new columns. Every row gets -1 and 0,
                            // the same values as the schema defaults below.
                            values.put("repeating", -1);
                            values.put("isMessage", 0);
                            values.put("time", cursor.getLong(cursor.getColumnIndex("time")));
                            values.put("createdTime", cursor.getLong(cursor.getColumnIndex("createdTime")));
                            cReminders.add(values);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    throw e;
                }
                // The drop must come before the CREATE, or the old table without repeating and
                // isMessage would stay in place.
                db.execSQL("DROP TABLE IF EXISTS 'reminders'");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'reminders' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'chatId' INTEGER  NOT NULL, 'repeating' INTEGER  NOT NULL DEFAULT -1, 'chatname' TEXT, 'time' INTEGER  NOT NULL, 'createdTime' INTEGER  NOT NULL,'text' TEXT,'isMessage' INTEGER  NOT NULL DEFAULT 0)");
                db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_chatId ON reminders (chatId)");
                if (cReminders.size() > 0) {
                    for (int i = 0; i < cReminders.size(); i++) {
                        // Values in ContentValues are bound as arguments, so chatname and text
                        // need no quote doubling.
                        db.insert("reminders", 0, cReminders.get(i));
                    }
                }
        }
    }

    /** A text value as an SQL literal: NULL, or the already escaped text in quotes. */
    private static String quoted(String value) {
        // Callers must double quotes first. For example, the already escaped it''s gives 'it''s',
        // and null gives the bare word NULL so the column stores SQL NULL, not text.
        return value == null ? "NULL" : "'" + value + "'";
    }

    private  final void reserved1(SupportSQLiteDatabase db) {
    }

    private  final void reserved2(SupportSQLiteDatabase db) {
    }

    private  final void reserved3(SupportSQLiteDatabase db) {
    }

    /**
     * Rebuilds reminders while keeping app, repeatingCount, status and askMe from the old rows.
     * The new table adds log and multiSelectJson, which stay NULL for every copied row.
     */
    private final void rebuildRemindersWithApp(SupportSQLiteDatabase db) {
        ArrayList<String> cReminders = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        try {
            // All rows are read into memory before the drop below removes the old table.
            Cursor cursor = db.query("SELECT * FROM reminders");
            if (cursor.moveToFirst()) {
                do {
                    long uid = cursor.getLong(cursor.getColumnIndex("uid"));
                    long chatId = cursor.getLong(cursor.getColumnIndex("chatId"));
                    long createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
                    String pName = cursor.getString(cursor.getColumnIndex("chatname"));
                    if (pName != null) {
                        pName = pName.replace("'", "''");
                    }
                    // repeatingCount and status are read from the old row, so the old table must
                    // already have both columns or the read fails, and with it the upgrade.
                    int repeating = cursor.getInt(cursor.getColumnIndex("repeating"));
                    int repeatingCount = cursor.getInt(cursor.getColumnIndex("repeatingCount"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    int isMessage = cursor.getInt(cursor.getColumnIndex("isMessage"));
                    // A message reminder that is already due is forced to status 0. Any other row
                    // keeps the status it had.
                    if (isMessage > 0 && time > 0) {
                        try {
                            cal.setTimeInMillis(time);
                            if (now.after(cal))
                                status = 0;
                        } catch (Exception ignored) {
                        }
                    }
                    int askMe = cursor.getInt(cursor.getColumnIndex("askMe"));

                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    String app = cursor.getString(cursor.getColumnIndex("app"));
                    if (text != null) {
                        text = text.replace("'", "''");
                    }
                    if (app != null) {
                        app = app.replace("'", "''");
                    }
                    // Twelve values in the same order as the INSERT list below. app goes through
                    // quoted() so that a null stays NULL.
                    cReminders.add("VALUES ('" + uid + "', '" + chatId + "', " + quoted(pName) + ", " + quoted(text) + ",'" + repeating + "','" + isMessage + "','" + askMe + "','" + time + "','" + createdTime + "','" + status + "','" + repeatingCount + "'," + quoted(app) + ")");

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
        // Dropping first makes the CREATE below build the new schema with log and multiSelectJson.
        db.execSQL("DROP TABLE IF EXISTS 'reminders'");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'reminders' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'chatId' INTEGER  NOT NULL, 'repeating' INTEGER NOT NULL DEFAULT -1, 'repeatingCount' INTEGER NOT NULL DEFAULT -1, 'status' INTEGER  NOT NULL DEFAULT -1, 'chatname' TEXT, 'time' INTEGER  NOT NULL, 'createdTime' INTEGER  NOT NULL,'text' TEXT,'app' TEXT,'log' TEXT,'multiSelectJson' TEXT,'isMessage' INTEGER  NOT NULL DEFAULT 0,'askMe' INTEGER  NOT NULL DEFAULT 0)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_chatId ON reminders (chatId)");
        for (int i = 0; i < cReminders.size(); i++) {
            db.execSQL("INSERT INTO reminders ( uid, chatId, chatname, text, repeating, isMessage, askMe, time, createdTime, status,repeatingCount,app) " + cReminders.get(i));
        }
    }

    /**
     * Rebuilds reminders while keeping repeatingCount, status and askMe. The new table has app and
     * multiSelectJson columns, but app is not read from the old rows, so both stay NULL.
     */
    private final void rebuildRemindersWithRepeatCount(SupportSQLiteDatabase db) {
        ArrayList<String> cReminders = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        try {
            Cursor cursor = db.query("SELECT * FROM reminders");
            if (cursor.moveToFirst()) {
                do {
                    long uid = cursor.getLong(cursor.getColumnIndex("uid"));
                    long chatId = cursor.getLong(cursor.getColumnIndex("chatId"));
                    long createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
                    String pName = cursor.getString(cursor.getColumnIndex("chatname"));
                    if (pName != null) {
                        pName = pName.replace("'", "''");
                    }
                    int repeating = cursor.getInt(cursor.getColumnIndex("repeating"));
                    // The old table must already have repeatingCount, or this read cannot find its
                    // column.
                    int repeatCount = cursor.getInt(cursor.getColumnIndex("repeatingCount"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    int isMessage = cursor.getInt(cursor.getColumnIndex("isMessage"));
                    if (isMessage > 0 && time > 0) {
                        try {
                            cal.setTimeInMillis(time);
                            if (now.after(cal))
                                status = 0;
                        } catch (Exception ignored) {
                        }
                    }
                    int askMe = cursor.getInt(cursor.getColumnIndex("askMe"));

                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    if (text != null) {
                        text = text.replace("'", "''");
                    }
                    // Here repeatCount comes before createdTime, both in this fragment and in the
                    // INSERT list below. The two orders must change together.
                    cReminders.add("VALUES ('" + uid + "', '" + chatId + "', " + quoted(pName) + ", " + quoted(text) + ",'" + repeating + "','" + isMessage + "','" + askMe + "','" + time + "','" + repeatCount + "','" + createdTime + "','" + status + "')");

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
        // The drop comes before the CREATE so that the new column set takes effect.
        db.execSQL("DROP TABLE IF EXISTS 'reminders'");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'reminders' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'chatId' INTEGER  NOT NULL, 'repeating' INTEGER NOT NULL DEFAULT -1, 'repeatingCount' INTEGER NOT NULL DEFAULT -1, 'status' INTEGER  NOT NULL DEFAULT -1, 'chatname' TEXT, 'time' INTEGER  NOT NULL, 'createdTime' INTEGER  NOT NULL,'text' TEXT,'app' TEXT,'multiSelectJson' TEXT,'isMessage' INTEGER  NOT NULL DEFAULT 0,'askMe' INTEGER  NOT NULL DEFAULT 0)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_chatId ON reminders (chatId)");
        for (int i = 0; i < cReminders.size(); i++) {
            db.execSQL("INSERT INTO reminders ( uid, chatId, chatname, text, repeating, isMessage, askMe, time, repeatingCount, createdTime, status) " + cReminders.get(i));
        }
    }

    /**
     * Rebuilds reminders without an app column. repeatingCount is not copied, so each row takes
     * the schema default -1, and multiSelectJson stays NULL.
     */
    private final void rebuildRemindersWithoutApp(SupportSQLiteDatabase db) {
        ArrayList<String> cReminders = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        try {
            Cursor cursor = db.query("SELECT * FROM reminders");
            if (cursor.moveToFirst()) {
                do {
                    long uid = cursor.getLong(cursor.getColumnIndex("uid"));
                    long chatId = cursor.getLong(cursor.getColumnIndex("chatId"));
                    long createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
                    String pName = cursor.getString(cursor.getColumnIndex("chatname"));
                    if (pName != null) {
                        pName = pName.replace("'", "''");
                    }
                    int repeating = cursor.getInt(cursor.getColumnIndex("repeating"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    // status is copied from the old row, apart from the due-message reset below.
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    int isMessage = cursor.getInt(cursor.getColumnIndex("isMessage"));
                    if (isMessage > 0 && time > 0) {
                        try {
                            cal.setTimeInMillis(time);
                            if (now.after(cal))
                                status = 0;
                        } catch (Exception ignored) {
                        }
                    }
                    int askMe = cursor.getInt(cursor.getColumnIndex("askMe"));

                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    if (text != null) {
                        text = text.replace("'", "''");
                    }
                    // Ten values, in the same order as the INSERT list below.
                    cReminders.add("VALUES ('" + uid + "', '" + chatId + "', " + quoted(pName) + ", " + quoted(text) + ",'" + repeating + "','" + isMessage + "','" + askMe + "','" + time + "','" + createdTime + "','" + status + "')");

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
        // The drop comes before the CREATE so that app disappears from the schema.
        db.execSQL("DROP TABLE IF EXISTS 'reminders'");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'reminders' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'chatId' INTEGER  NOT NULL, 'repeating' INTEGER NOT NULL DEFAULT -1, 'repeatingCount' INTEGER NOT NULL DEFAULT -1, 'status' INTEGER  NOT NULL DEFAULT -1, 'chatname' TEXT, 'time' INTEGER  NOT NULL, 'createdTime' INTEGER  NOT NULL,'text' TEXT,'multiSelectJson' TEXT,'isMessage' INTEGER  NOT NULL DEFAULT 0,'askMe' INTEGER  NOT NULL DEFAULT 0)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_chatId ON reminders (chatId)");
        for (int i = 0; i < cReminders.size(); i++) {
            db.execSQL("INSERT INTO reminders ( uid, chatId, chatname, text, repeating, isMessage, askMe, time, createdTime, status) " + cReminders.get(i));
        }
    }

    /**
     * Adds the rules, automate and templates tables, replaces labels with one row per distinct
     * sticky type, and rebuilds reminders with status and repeatingCount. The labels drop must
     * come before its CREATE IF NOT EXISTS, or the old labels schema would survive.
     */
    private final void createRulesAndAutomateTables(SupportSQLiteDatabase db) {
        //Creating rules table
        db.execSQL("CREATE TABLE IF NOT EXISTS `rules` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appName` TEXT NOT NULL, `from` TEXT NOT NULL, `searchText` TEXT, `srvAddress` TEXT, `reply` TEXT, `enabled` INTEGER NOT NULL, `notetype` INTEGER NOT NULL, `notecolor` INTEGER NOT NULL, `mute` INTEGER NOT NULL, `followingroups` INTEGER NOT NULL, `pattern` INTEGER NOT NULL, `action` INTEGER NOT NULL)");
        // uid is already the primary key, so this unique index adds no further limit on the rows.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_rules_uid ON rules (uid)");

        //Creating automate table
        db.execSQL("CREATE TABLE IF NOT EXISTS `automate` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatName` TEXT NOT NULL, `sender` TEXT NOT NULL, `appName` TEXT NOT NULL, `message` TEXT NOT NULL, `errormsg` TEXT, `isGroup` INTEGER NOT NULL, `createtime` INTEGER NOT NULL, `action` INTEGER NOT NULL, `ruleId` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_automate_ruleId ON automate (ruleId)");

        // Old label rows are discarded. The new labels are built only from the types found in
        // stickies.
        db.execSQL("DROP TABLE IF EXISTS 'labels'");
        //Converting stickies into labels
        ArrayList<ContentValues> cStickies = new ArrayList<>();
        // SparseIntArray.get returns 0 for a key it does not hold, so 0 means the type has not
        // been seen yet and 1 marks it as seen. Stickies with types 3, 3 and 5 give two labels,
        // with uids 3 and 5.
        SparseIntArray cLabels = new SparseIntArray();
        try {
            Cursor cursor = db.query("SELECT * FROM stickies");
            if (cursor.moveToFirst()) {
                do {
                    int stickyType = cursor.getInt(cursor.getColumnIndex("type"));
                    if (cLabels.get(stickyType) == 0) {  // Add each sticky type only once
                        ContentValues values = new ContentValues();
                        // Each label's uid is set to the sticky type it came from, and every new
                        // label gets the name Nameless.
                        values.put("uid", stickyType);
                        values.put("name", "Nameless");
                        cLabels.put(stickyType, 1);
                        cStickies.add(values);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
        /**********************Creating labels table****************/
        db.execSQL("CREATE TABLE IF NOT EXISTS 'labels' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'name' TEXT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'index_labels_uid' ON 'labels' ('uid')");
        if (cStickies.size() > 0) {
            for (int i = 0; i < cStickies.size(); i++) {
                // Each insert keeps the explicit uid taken from the sticky type.
                db.insert("labels", 0, cStickies.get(i));
            }
        }
        /**********************Creating Templates table**********************/
        db.execSQL("CREATE TABLE IF NOT EXISTS 'templates' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'name' TEXT NOT NULL, 'type' INTEGER NOT NULL, 'message'TEXT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_templates_id ON templates (id)");

        ArrayList<String> cReminders = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        try {
            // Stickies were read in a loop of their own above, so this second loop works only on
            // reminders.
            Cursor cursor = db.query("SELECT * FROM reminders");
            if (cursor.moveToFirst()) {
                do {
                    long uid = cursor.getLong(cursor.getColumnIndex("uid"));
                    long chatId = cursor.getLong(cursor.getColumnIndex("chatId"));
                    long createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
                    String pName = cursor.getString(cursor.getColumnIndex("chatname"));
                    if (pName != null) {
                        pName = pName.replace("'", "''");
                    }
                    int repeating = cursor.getInt(cursor.getColumnIndex("repeating"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    // status is not read from the old table. It starts at -1, and only message
                    // reminders that are already due get 0.
                    int status = -1;
                    int isMessage = cursor.getInt(cursor.getColumnIndex("isMessage"));
                    if (isMessage > 0 && time > 0) {
                        try {
                            cal.setTimeInMillis(time);
                            if (now.after(cal))
                                status = 0;
                        } catch (Exception ignored) {
                        }
                    }
                    // askMe is copied from the old row, so the old table must already have it.
                    int askMe = cursor.getInt(cursor.getColumnIndex("askMe"));

                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    if (text != null) {
                        text = text.replace("'", "''");
                    }
                    // Ten values in the same order as the INSERT list below. repeatingCount is not
                    // part of the list, so each row takes its default of -1.
                    cReminders.add("VALUES ('" + uid + "', '" + chatId + "', " + quoted(pName) + ", " + quoted(text) + ",'" + repeating + "','" + isMessage + "','" + askMe + "','" + time + "','" + createdTime + "','" + status + "')");

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
        // Dropping first makes the CREATE below build the schema with status and repeatingCount.
        db.execSQL("DROP TABLE IF EXISTS 'reminders'");
        // This schema has no app, log or multiSelectJson column.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'reminders' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'chatId' INTEGER  NOT NULL, 'repeating' INTEGER NOT NULL DEFAULT -1, 'repeatingCount' INTEGER NOT NULL DEFAULT -1, 'status' INTEGER  NOT NULL DEFAULT -1, 'chatname' TEXT, 'time' INTEGER  NOT NULL, 'createdTime' INTEGER  NOT NULL,'text' TEXT,'isMessage' INTEGER  NOT NULL DEFAULT 0,'askMe' INTEGER  NOT NULL DEFAULT 0)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_chatId ON reminders (chatId)");
        for (int i = 0; i < cReminders.size(); i++) {
            db.execSQL("INSERT INTO reminders ( uid, chatId, chatname, text, repeating, isMessage, askMe, time, createdTime, status) " + cReminders.get(i));
        }

    }
}
