/*
 * Stores and reads reminders, both plain ones and timed messages, and deletes them by id or by
 * chat. Reads bind a chat id and a time boundary. Upcoming means a time strictly greater than the
 * given now. Both deletes go through run, which ContactNumberFinder also calls for its own delete
 * statement.
 */
package app.db.query;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Reminder;

import java.util.List;

/** Reminders and timed messages. Call off the main thread. */
public final class ReminderDao {
    public final WasaviDB db;
    private final WasaviInsertAdapter insertReminder;
    private final WasaviDeleteAdapter deleteById;
    private final WasaviDeleteAdapter deleteByChat;

    public ReminderDao(WasaviDB db) {
        this.db = db;
        this.insertReminder = new WasaviInsertAdapter(db, 3);
        this.deleteById = new WasaviDeleteAdapter(db, 2);
        this.deleteByChat = new WasaviDeleteAdapter(db, 3);
    }

    public long insert(Reminder reminder) {
        return insertReminder.insertAndReturnId(reminder);
    }

    /** Null when no reminder has that id. */
    public Reminder getById(long uid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM reminders WHERE uid = ?", 1);
        query.bindLong(1, uid);
        return (Reminder) new ReminderQuery(this, query, 0).call();
    }

    /** The chat's reminders later than now, soonest first. */
    public List<Reminder> getByChat(long chatId, long now) {
        // Example: with now = 1000, a reminder at time 1000 is skipped and one at 1001 is
        // returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM reminders where `chatId` = ? AND `time` > ? ORDER BY time", 2);
        query.bindLong(1, chatId);
        query.bindLong(2, now);
        return (List<Reminder>) new ReminderQuery(this, query, 1).call();
    }

    /** All reminders later than now, soonest first. */
    public List<Reminder> getUpcoming(long now) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM reminders where `time` > ? ORDER BY time", 1);
        query.bindLong(1, now);
        return (List<Reminder>) new ReminderQuery(this, query, 2).call();
    }

    public int delete(long uid) {
        return run(deleteById, uid);
    }

    public int deleteByChat(long chatId) {
        return run(deleteByChat, chatId);
    }

    /**
     * Acquires the shared statement, binds key to its first placeholder and executes it, returning
     * the affected row count, which is 0 when nothing matched. The finally block releases the
     * statement even when execution throws, so the next acquire can hand it out again.
     */
    static int run(androidx.room.SharedSQLiteStatement delete, long key) {
        SupportSQLiteStatement stmt = delete.acquire();
        try {
            stmt.bindLong(1, key);
            return stmt.executeUpdateDelete();
        } finally {
            delete.release(stmt);
        }
    }
}
