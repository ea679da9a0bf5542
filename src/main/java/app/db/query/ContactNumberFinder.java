/*
 * Stores, lists and deletes sticky notes and tasks. Every read goes through list, which wraps the
 * query in a StickyItemQuery and casts the result. Every query sorts on created_time, so the
 * oldest comes first. Deleting by chat reuses ReminderDao.run, which binds the chat id to the
 * statement's only placeholder.
 */
package app.db.query;

import androidx.room.RoomSQLiteQuery;

import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.StickyItem;

import java.util.List;

/** The stickies DAO: notes and tasks. Call off the main thread. */
public final class ContactNumberFinder {
    public final WasaviDB database;
    private final WasaviInsertAdapter insertSticky;
    private final DeleteAdapter deleteSticky;
    private final WasaviDeleteAdapter deleteByChat;

    public ContactNumberFinder(WasaviDB database) {
        this.database = database;
        this.insertSticky = new WasaviInsertAdapter(database, 5);
        this.deleteSticky = new DeleteAdapter(database, 2);
        this.deleteByChat = new WasaviDeleteAdapter(database, 5);
    }

    /** Inserts a new sticky (uid 0) or replaces the one with its uid. */
    public long insert(StickyItem item) {
        return insertSticky.insertAndReturnId(item);
    }

    public List<StickyItem> getAll() {
        return list(RoomSQLiteQuery.acquire("SELECT * FROM stickies ORDER BY created_time", 0));
    }

    /** Stickies that are not private. */
    public List<StickyItem> getVisible() {
        // privacy is stored as an integer, so 0 selects the rows whose flag was false.
        return list(RoomSQLiteQuery.acquire("SELECT * FROM stickies WHERE `privacy` = 0 ORDER BY created_time", 0));
    }

    public List<StickyItem> getByChat(long chatId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stickies where `chatId` = ? ORDER BY created_time", 1);
        query.bindLong(1, chatId);
        return list(query);
    }

    public List<StickyItem> getByChatExcludingStatus(long chatId, int status) {
        // Rows with the given status are left out; for example, status 2, which StickyItem's
        // comment calls done, returns only the chat's open stickies.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stickies  where `chatId` = ? AND `status` != ? ORDER BY created_time", 2);
        query.bindLong(1, chatId);
        query.bindLong(2, status);
        return list(query);
    }

    public int delete(StickyItem item) {
        return deleteSticky.handle(item);
    }

    public int deleteByChat(long chatId) {
        // ReminderDao.run binds chatId and returns how many rows were removed, which is 0 when the
        // chat has none.
        return ReminderDao.run(deleteByChat, chatId);
    }

    /**
     * All four reads share this, so the cast and the query wrapper live in one place.
     */
    private List<StickyItem> list(RoomSQLiteQuery query) {
        return (List<StickyItem>) new StickyItemQuery(this, query, 0).call();
    }
}
