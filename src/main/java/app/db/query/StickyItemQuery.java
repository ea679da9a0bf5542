/*
 * Runs a prepared Room query against the database held by a ContactNumberFinder and turns each
 * result row into a StickyItem, returning them all in an ArrayList. The constructor stores the
 * DAO, the query and an int kind. call() then opens a cursor, looks up sixteen columns by name,
 * copies each row into a new object and closes the cursor in a finally block. The kind value picks
 * one of four switch branches, which in the shown code do identical work. finalize() is the only
 * place the query is released, and call() reuses that same query on every run.
 */
package app.db.query;

import android.database.Cursor;

import com.welrinix.wasavi.db.models.StickyItem;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Implements the raw Callable type, so call() is typed as Object and callers must cast its result
 * to a list of StickyItem. The query runs on whichever thread invokes call().
 */
public final class StickyItemQuery implements Callable {
    /**
     * Picks the switch branch in both call() and finalize(). Being final, it is fixed at
     * construction and cannot change between runs.
     */
    public final int kind;
    /**
     * Only its database field is used, and call() reads that field on every run rather than
     * caching it.
     */
    public final ContactNumberFinder dao;
    /**
     * Shared by every call() and by finalize(). call() passes it to the database unchanged, so any
     * arguments already bound on it apply to every run.
     */
    public final RoomSQLiteQuery statement;

    /**
     * The query object is kept for the whole life of this instance because every call reruns it
     * and finalize uses it again. kind is not range checked, so any value other than 0, 1 or 2 falls
     * to the default branch.
     */
    public StickyItemQuery(ContactNumberFinder dao, RoomSQLiteQuery statement, int kind) {
        // The constructor does no null checks. A null dao or statement fails only later, when
        // call() or finalize() dereferences it.
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    // Runs the query and maps every row to a StickyItem; all four variants read the same columns.
    @Override
    public final Object call() {
        // Each case runs the same query with the same column mapping. Changing one case without
        // the others would make the results depend on the value of kind.
        switch (this.kind) {
            case 0: {
                // Each run opens a new cursor from the same query. Calling call() twice therefore
                // gives two independent lists, each reflecting the data at the time of that run.
                Cursor cursor = this.dao.database.query(this.statement);
                // The try starts right after the cursor is obtained, so the closing finally covers
                // failures in the column lookups and in the row loop. If query() itself throws,
                // there is no cursor to close.
                try {
                    // All sixteen indices are looked up once, before any row is read. A column
                    // missing from the result throws here, before any list is built, and the
                    // cursor is still closed by the finally block. The found indices are then
                    // reused for every row.
                    int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                    int chatIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chatId");
                    int reminderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reminder_id");
                    int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    int isTrackingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTracking");
                    int createdTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_time");
                    int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
                    int dueDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dueDate");
                    int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
                    int creatorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "creator");
                    int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
                    int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                    int privacyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privacy");
                    // The list is presized to the row count. An empty result gives an empty list,
                    // never null. For example, a 3-row result makes a list with capacity 3 that
                    // ends up holding 3 items.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // 0. The loop stops once the cursor steps past the last row.
                    while (cursor.moveToNext()) {
                        // A new object is made per row, so the items in the list share no state
                        // with one another or with the cursor.
                        StickyItem stickyItem = new StickyItem();
                        // uid, chatId, reminderId and the four time fields are read with getLong,
                        // so stored values above 2147483647 are kept whole.
                        stickyItem.uid = cursor.getLong(idColumnIndex);
                        stickyItem.chatId = cursor.getLong(chatIdIndex);
                        stickyItem.reminderId = cursor.getLong(reminderIdIndex);
                        stickyItem.priority = cursor.getInt(priorityIndex);
                        // SQLite has no boolean type, so the flag is stored as an integer. Any
                        // nonzero value reads as true: 1 or 2 gives true, and only 0 gives false.
                        stickyItem.isTracking = cursor.getInt(isTrackingIndex) != 0;
                        stickyItem.createdTime = cursor.getLong(createdTimeIndex);
                        stickyItem.startTime = cursor.getLong(startTimeIndex);
                        stickyItem.dueDate = cursor.getLong(dueDateIndex);
                        stickyItem.endTime = cursor.getLong(endTimeIndex);
                        // The isNull check turns an SQL NULL into a Java null explicitly. creator,
                        // text and link are the only columns read this way; the numeric columns
                        // are read directly with no null check.
                        stickyItem.creator = cursor.isNull(creatorIndex) ? null : cursor.getString(creatorIndex);
                        stickyItem.text = cursor.isNull(textIndex) ? null : cursor.getString(textIndex);
                        stickyItem.status = cursor.getInt(statusIndex);
                        stickyItem.type = cursor.getInt(typeIndex);
                        stickyItem.link = cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex);
                        stickyItem.color = cursor.getInt(colorIndex);
                        // privacy follows the same nonzero rule as isTracking: a stored 0 gives
                        // false, anything else gives true.
                        stickyItem.privacy = cursor.getInt(privacyIndex) != 0;
                        arrayList.add(stickyItem);
                    }
                    // The list is returned from inside try, so the finally block closes the cursor
                    // after the list is complete but before the caller receives it. The returned
                    // items hold copied values and no cursor reference.
                    return arrayList;
                } finally {
                    // Closing here frees the cursor on every path out of the branch, whether it
                    // returns normally or throws.
                    cursor.close();
                }
            }
            // Kind 1 repeats the steps of case 0: a fresh cursor, sixteen column lookups, one
            // StickyItem per row, and the cursor closed in finally.
            case 1: {
                Cursor cursor = this.dao.database.query(this.statement);
                try {
                    int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                    int chatIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chatId");
                    int reminderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reminder_id");
                    int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    int isTrackingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTracking");
                    int createdTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_time");
                    int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
                    int dueDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dueDate");
                    int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
                    int creatorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "creator");
                    int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
                    int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                    int privacyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privacy");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        StickyItem stickyItem = new StickyItem();
                        stickyItem.uid = cursor.getLong(idColumnIndex);
                        stickyItem.chatId = cursor.getLong(chatIdIndex);
                        stickyItem.reminderId = cursor.getLong(reminderIdIndex);
                        stickyItem.priority = cursor.getInt(priorityIndex);
                        stickyItem.isTracking = cursor.getInt(isTrackingIndex) != 0;
                        stickyItem.createdTime = cursor.getLong(createdTimeIndex);
                        stickyItem.startTime = cursor.getLong(startTimeIndex);
                        stickyItem.dueDate = cursor.getLong(dueDateIndex);
                        stickyItem.endTime = cursor.getLong(endTimeIndex);
                        stickyItem.creator = cursor.isNull(creatorIndex) ? null : cursor.getString(creatorIndex);
                        stickyItem.text = cursor.isNull(textIndex) ? null : cursor.getString(textIndex);
                        stickyItem.status = cursor.getInt(statusIndex);
                        stickyItem.type = cursor.getInt(typeIndex);
                        stickyItem.link = cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex);
                        stickyItem.color = cursor.getInt(colorIndex);
                        stickyItem.privacy = cursor.getInt(privacyIndex) != 0;
                        arrayList.add(stickyItem);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            // Kind 2 returns a fresh list built exactly as in cases 0 and 1, from the same
            // statement object.
            case 2: {
                Cursor cursor = this.dao.database.query(this.statement);
                try {
                    int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                    int chatIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chatId");
                    int reminderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reminder_id");
                    int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    int isTrackingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTracking");
                    int createdTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_time");
                    int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
                    int dueDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dueDate");
                    int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
                    int creatorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "creator");
                    int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
                    int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                    int privacyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privacy");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        StickyItem stickyItem = new StickyItem();
                        stickyItem.uid = cursor.getLong(idColumnIndex);
                        stickyItem.chatId = cursor.getLong(chatIdIndex);
                        stickyItem.reminderId = cursor.getLong(reminderIdIndex);
                        stickyItem.priority = cursor.getInt(priorityIndex);
                        stickyItem.isTracking = cursor.getInt(isTrackingIndex) != 0;
                        stickyItem.createdTime = cursor.getLong(createdTimeIndex);
                        stickyItem.startTime = cursor.getLong(startTimeIndex);
                        stickyItem.dueDate = cursor.getLong(dueDateIndex);
                        stickyItem.endTime = cursor.getLong(endTimeIndex);
                        stickyItem.creator = cursor.isNull(creatorIndex) ? null : cursor.getString(creatorIndex);
                        stickyItem.text = cursor.isNull(textIndex) ? null : cursor.getString(textIndex);
                        stickyItem.status = cursor.getInt(statusIndex);
                        stickyItem.type = cursor.getInt(typeIndex);
                        stickyItem.link = cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex);
                        stickyItem.color = cursor.getInt(colorIndex);
                        stickyItem.privacy = cursor.getInt(privacyIndex) != 0;
                        arrayList.add(stickyItem);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            // Reached for every kind outside 0 to 2, including negative values. For example, kind
            // 7 or -1 lands here and still returns the same kind of list as kind 0.
            default: {
                Cursor cursor = this.dao.database.query(this.statement);
                try {
                    int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                    int chatIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chatId");
                    int reminderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reminder_id");
                    int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    int isTrackingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTracking");
                    int createdTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_time");
                    int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
                    int dueDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dueDate");
                    int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
                    int creatorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "creator");
                    int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
                    int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                    int privacyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privacy");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        StickyItem stickyItem = new StickyItem();
                        stickyItem.uid = cursor.getLong(idColumnIndex);
                        stickyItem.chatId = cursor.getLong(chatIdIndex);
                        stickyItem.reminderId = cursor.getLong(reminderIdIndex);
                        stickyItem.priority = cursor.getInt(priorityIndex);
                        stickyItem.isTracking = cursor.getInt(isTrackingIndex) != 0;
                        stickyItem.createdTime = cursor.getLong(createdTimeIndex);
                        stickyItem.startTime = cursor.getLong(startTimeIndex);
                        stickyItem.dueDate = cursor.getLong(dueDateIndex);
                        stickyItem.endTime = cursor.getLong(endTimeIndex);
                        stickyItem.creator = cursor.isNull(creatorIndex) ? null : cursor.getString(creatorIndex);
                        stickyItem.text = cursor.isNull(textIndex) ? null : cursor.getString(textIndex);
                        stickyItem.status = cursor.getInt(statusIndex);
                        stickyItem.type = cursor.getInt(typeIndex);
                        stickyItem.link = cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex);
                        stickyItem.color = cursor.getInt(colorIndex);
                        stickyItem.privacy = cursor.getInt(privacyIndex) != 0;
                        arrayList.add(stickyItem);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        }
    }

    // Releases the query once this callable is collected.
    @Override
    public final void finalize() {
        // Every branch makes the same call on the same query, so kind does not change what happens
        // here. Java runs finalize at most once per object.
        switch (this.kind) {
            // Release goes through the same statement object that call() used. No further call()
            // can follow on this instance, because finalize runs only once the instance is
            // unreachable.
            case 0:
                this.statement.release();
                return;
            case 1:
                this.statement.release();
                return;
            case 2:
                this.statement.release();
                return;
            default:
                this.statement.release();
                return;
        }
    }
}
