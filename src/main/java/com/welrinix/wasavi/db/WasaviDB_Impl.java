/*
 * Concrete Room database. When a new file is made, its open helper creates every table in SCHEMA
 * plus Room's master table holding IDENTITY_HASH. On open it records the database and starts the
 * invalidation tracker. TABLES names the same tables for dropping, clearing and tracking, so a
 * table added to SCHEMA must be added there too. Each DAO getter builds its DAO once, on first
 * call, under the instance lock.
 */
package com.welrinix.wasavi.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import app.db.query.ChatDao;
import app.db.query.ContactNumberFinder;
import app.db.query.ReminderDao;

/** The database Room loads by name: the final schema, which DatabaseMigration's last step gives. */
public final class WasaviDB_Impl extends WasaviDB {
    /**
     * Written into Room's master table and passed as both identity hashes, so changing it makes an
     * existing file look like a different schema.
     */
    static final String IDENTITY_HASH = "wasavi-schema-15";
    static final String[] TABLES = {"chats", "stickies", "reminders", "labels", "chatstats", "rules", "automate", "templates"};
    /**
     * Statements run in array order, each table before its index. The unique index on chats.name
     * means no two chats share a name, so ChatDao.findByName returns at most one row.
     */
    static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS `chats` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactId` INTEGER NOT NULL, `name` TEXT NOT NULL, `lastEntry` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `cid` TEXT, `cname` TEXT, `app` TEXT NOT NULL, `priority` INTEGER NOT NULL, `groupLink` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS index_chats_name ON chats (name)",
            "CREATE TABLE IF NOT EXISTS `stickies` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `isTracking` INTEGER NOT NULL, `created_time` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `dueDate` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `creator` TEXT, `text` TEXT, `status` INTEGER NOT NULL, `type` INTEGER NOT NULL, `link` TEXT, `color` INTEGER NOT NULL, `privacy` INTEGER NOT NULL, `reminder_id` INTEGER NOT NULL DEFAULT -1)",
            "CREATE INDEX IF NOT EXISTS index_stickies_chatId ON stickies (chatId)",
            "CREATE TABLE IF NOT EXISTS 'reminders' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'chatId' INTEGER  NOT NULL, 'repeating' INTEGER NOT NULL DEFAULT -1, 'repeatingCount' INTEGER NOT NULL DEFAULT -1, 'status' INTEGER  NOT NULL DEFAULT -1, 'chatname' TEXT, 'time' INTEGER  NOT NULL, 'createdTime' INTEGER  NOT NULL,'text' TEXT,'app' TEXT,'log' TEXT,'attachments' TEXT,'multiSelectJson' TEXT,'isMessage' INTEGER  NOT NULL DEFAULT 0,'askMe' INTEGER  NOT NULL DEFAULT 0)",
            "CREATE INDEX IF NOT EXISTS index_reminders_chatId ON reminders (chatId)",
            "CREATE TABLE IF NOT EXISTS 'labels' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'name' TEXT NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS 'index_labels_uid' ON 'labels' ('uid')",
            "CREATE TABLE IF NOT EXISTS 'chatstats' (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entryTime` INTEGER NOT NULL, `exitTime` INTEGER NOT NULL, `chatId` INTEGER NOT NULL)",
            "CREATE INDEX IF NOT EXISTS 'index_chatstats_chatId' ON 'chatstats' ('chatId')",
            "CREATE TABLE IF NOT EXISTS `rules` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appName` TEXT NOT NULL, `from` TEXT NOT NULL, `searchText` TEXT, `srvAddress` TEXT, `reply` TEXT, `enabled` INTEGER NOT NULL, `notetype` INTEGER NOT NULL, `notecolor` INTEGER NOT NULL, `mute` INTEGER NOT NULL, `followingroups` INTEGER NOT NULL, `pattern` INTEGER NOT NULL, `action` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS index_rules_uid ON rules (uid)",
            "CREATE TABLE IF NOT EXISTS `automate` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatName` TEXT NOT NULL, `sender` TEXT NOT NULL, `appName` TEXT NOT NULL, `message` TEXT NOT NULL, `errormsg` TEXT, `isGroup` INTEGER NOT NULL, `createtime` INTEGER NOT NULL, `action` INTEGER NOT NULL, `ruleId` INTEGER NOT NULL)",
            "CREATE INDEX IF NOT EXISTS index_automate_ruleId ON automate (ruleId)",
            "CREATE TABLE IF NOT EXISTS 'templates' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'name' TEXT NOT NULL, 'type' INTEGER NOT NULL, 'message'TEXT NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS index_templates_id ON templates (id)",
    };

    private volatile ChatDao chatDao;
    private volatile ReminderDao reminderDao;
    private volatile ContactNumberFinder stickyDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // VERSION tells Room whether to create a new file or run the migrations on an older one.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
                // The master table is created and filled after the data tables, so a new file
                // records the identity hash that opening later checks.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    // Backticks quote each name, and IF EXISTS means a missing table is not an
                    // error.
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before internalInitInvalidationTracker, which works on the open
                // database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(helper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps give no shadow tables and no view tables; only the names in TABLES are
        // tracked.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // All deletes run in one transaction, so if one throws, none of the tables is emptied.
        // Rows are removed but the tables and indexes stay.
        runInTransaction(() -> {
            for (String table : TABLES) {
                getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `" + table + "`");
            }
        });
    }

    @Override
    public synchronized ChatDao chatDao() {
        if (chatDao == null) {
            chatDao = new ChatDao(this);
        }
        return chatDao;
    }

    @Override
    public synchronized ReminderDao reminderDao() {
        if (reminderDao == null) {
            reminderDao = new ReminderDao(this);
        }
        return reminderDao;
    }

    @Override
    public synchronized ContactNumberFinder stickyDao() {
        if (stickyDao == null) {
            stickyDao = new ContactNumberFinder(this);
        }
        return stickyDao;
    }
}
