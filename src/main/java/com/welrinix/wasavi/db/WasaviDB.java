/*
 * Lazily builds one shared Room database named wasavi.db from ChatManager's context. It registers
 * one migration for each step from version 1 up to VERSION and exposes the three DAOs.
 */
package com.welrinix.wasavi.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.welrinix.wasavi.ChatManager;

import app.database.migration.DatabaseMigration;
import app.db.query.ChatDao;
import app.db.query.ContactNumberFinder;
import app.db.query.ReminderDao;

public abstract class WasaviDB extends RoomDatabase {
    public static final int VERSION = 15;
    /**
     * The DatabaseMigration step that takes version i + 1 to i + 2. 13 is any step outside 0 to
     * 12: DatabaseMigration's default.
     */
    static final int[] STEPS = {11, 12, 13, 0, 1, 2, 3, 4, 5, 10, 9, 8, 7, 6};

    private static WasaviDB instance;

    /**
     * synchronized so two threads cannot build two instances. ChatManager.init must already have
     * run.
     */
    public static synchronized WasaviDB getInstance() {
        if (instance == null) {
            Migration[] migrations = new Migration[STEPS.length];
            // Example: i = 0 builds the migration from 1 to 2 with step 11, and i = 13 builds the
            // one from 14 to 15 with step 6. The 14 entries cover versions 1 through 15.
            for (int i = 0; i < STEPS.length; i++) {
                migrations[i] = new DatabaseMigration(i + 1, i + 2, STEPS[i]);
            }
            instance = Room.databaseBuilder(ChatManager.getContext(), WasaviDB.class, "wasavi.db")
                    .addMigrations(migrations)
                    .build();
        }
        return instance;
    }

    public abstract ChatDao chatDao();

    public abstract ReminderDao reminderDao();

    public abstract ContactNumberFinder stickyDao();
}
