package app.db.query;

import android.database.Cursor;

import com.welrinix.wasavi.db.WasaviDB_Impl;
import com.welrinix.wasavi.db.models.StickyItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Callable that turns one stored query into a list of StickyItem. The int given at construction
 * picks the branch used by both call and finalize.
 */
public final class StickyItemQuery implements Callable {
    public final int size;
    public final ContactNumberFinder getTemplate;
    public final androidx.room.RoomSQLiteQuery ERROR_FAILED_TO_DECRYPT;

    /**
     * The query object is kept for the whole life of this instance because every call reruns it
     * and finalize uses it again. i is not range checked, so any value other than 0, 1 or 2 falls
     * to the default branch.
     */
    public StickyItemQuery(ContactNumberFinder contactNumberFinder, androidx.room.RoomSQLiteQuery query, int i) {
        this.size = i;
        this.getTemplate = contactNumberFinder;
        this.ERROR_FAILED_TO_DECRYPT = query;
    }

    // Runs the query and maps every row to a StickyItem; all four variants read the same columns.
    @Override
    public final Object call() {
        // Each case runs the same query with the same column mapping. Changing one case without
        // the others would make the results depend on the value of size.
        switch (this.size) {
            case 0: {
                // The database field must hold a WasaviDB_Impl. Otherwise this cast throws
                // ClassCastException before any cursor exists, so there is nothing to close.
                Cursor onCancelled = ((WasaviDB_Impl) this.getTemplate.database).query(this.ERROR_FAILED_TO_DECRYPT);
                // Everything after the cursor is opened sits inside try, so finally closes the
                // cursor on a normal return and on an exception from any lookup or read.
                try {
                    // Column positions are looked up by name once per call, before the row loop.
                    // Each row then only does positional reads, and the order of columns in the
                    // query does not matter.
                    int idColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "uid");
                    int chatIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "chatId");
                    int reminderIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "reminder_id");
                    int priorityIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "priority");
                    int isTrackingIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "isTracking");
                    int createdTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "created_time");
                    int startTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "start_time");
                    int dueDateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "dueDate");
                    int endTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "end_time");
                    int creatorIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "creator");
                    int textIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "text");
                    int statusIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "status");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "type");
                    int linkIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "link");
                    int colorIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "color");
                    int privacyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled, "privacy");
                    // Capacity comes from the row count, so the list does not grow inside the
                    // loop. A query with no rows returns an empty list, never null.
                    ArrayList arrayList = new ArrayList(onCancelled.getCount());
                    // The loop ends when moveToNext returns false after the last row.
                    while (onCancelled.moveToNext()) {
                        StickyItem stickyItem = new StickyItem();
                        stickyItem.uid = onCancelled.getLong(idColumnIndex);
                        stickyItem.chatId = onCancelled.getLong(chatIdIndex);
                        stickyItem.reminderId = onCancelled.getLong(reminderIdIndex);
                        stickyItem.priority = onCancelled.getInt(priorityIndex);
                        // Any nonzero stored value counts as tracking, so 1 or 2 give true and
                        // only 0 gives false.
                        boolean z = true;
                        if (onCancelled.getInt(isTrackingIndex) == 0) {
                            z = false;
                        }
                        stickyItem.isTracking = z;
                        stickyItem.createdTime = onCancelled.getLong(createdTimeIndex);
                        stickyItem.startTime = onCancelled.getLong(startTimeIndex);
                        stickyItem.dueDate = onCancelled.getLong(dueDateIndex);
                        stickyItem.endTime = onCancelled.getLong(endTimeIndex);
                        // This local stays null unless the link column holds a value below, so a
                        // NULL link leaves the field null.
                        String str = null;
                        // The string columns are checked with isNull first, so SQL NULL maps to a
                        // null field. The numeric columns go straight into primitive fields with
                        // no such check.
                        stickyItem.creator = onCancelled.isNull(creatorIndex) ? null : onCancelled.getString(creatorIndex);
                        stickyItem.text = onCancelled.isNull(textIndex) ? null : onCancelled.getString(textIndex);
                        stickyItem.status = onCancelled.getInt(statusIndex);
                        stickyItem.type = onCancelled.getInt(typeIndex);
                        if (!onCancelled.isNull(linkIndex)) {
                            str = onCancelled.getString(linkIndex);
                        }
                        stickyItem.link = str;
                        stickyItem.color = onCancelled.getInt(colorIndex);
                        // Same rule as isTracking: 0 is false and any other integer is true.
                        stickyItem.privacy = onCancelled.getInt(privacyIndex) != 0;
                        arrayList.add(stickyItem);
                    }
                    // The list is complete before finally closes the cursor, so the caller never
                    // receives a half-filled result.
                    return arrayList;
                } finally {
                    // Runs after the return value has been computed. The cursor is not touched
                    // after this point.
                    onCancelled.close();
                }
            }
            case 1: {
                Cursor onCancelled2 = ((WasaviDB_Impl) this.getTemplate.database).query(this.ERROR_FAILED_TO_DECRYPT);
                try {
                    int idColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "uid");
                    int chatIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "chatId");
                    int reminderIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "reminder_id");
                    int priorityIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "priority");
                    int isTrackingIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "isTracking");
                    int createdTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "created_time");
                    int startTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "start_time");
                    int dueDateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "dueDate");
                    int endTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "end_time");
                    int creatorIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "creator");
                    int textIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "text");
                    int statusIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "status");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "type");
                    int linkIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "link");
                    int colorIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "color");
                    int privacyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled2, "privacy");
                    ArrayList arrayList2 = new ArrayList(onCancelled2.getCount());
                    while (onCancelled2.moveToNext()) {
                        StickyItem stickyItem2 = new StickyItem();
                        stickyItem2.uid = onCancelled2.getLong(idColumnIndex);
                        stickyItem2.chatId = onCancelled2.getLong(chatIdIndex);
                        stickyItem2.reminderId = onCancelled2.getLong(reminderIdIndex);
                        stickyItem2.priority = onCancelled2.getInt(priorityIndex);
                        boolean z2 = true;
                        if (onCancelled2.getInt(isTrackingIndex) == 0) {
                            z2 = false;
                        }
                        stickyItem2.isTracking = z2;
                        stickyItem2.createdTime = onCancelled2.getLong(createdTimeIndex);
                        stickyItem2.startTime = onCancelled2.getLong(startTimeIndex);
                        stickyItem2.dueDate = onCancelled2.getLong(dueDateIndex);
                        stickyItem2.endTime = onCancelled2.getLong(endTimeIndex);
                        String str2 = null;
                        stickyItem2.creator = onCancelled2.isNull(creatorIndex) ? null : onCancelled2.getString(creatorIndex);
                        stickyItem2.text = onCancelled2.isNull(textIndex) ? null : onCancelled2.getString(textIndex);
                        stickyItem2.status = onCancelled2.getInt(statusIndex);
                        stickyItem2.type = onCancelled2.getInt(typeIndex);
                        if (!onCancelled2.isNull(linkIndex)) {
                            str2 = onCancelled2.getString(linkIndex);
                        }
                        stickyItem2.link = str2;
                        stickyItem2.color = onCancelled2.getInt(colorIndex);
                        stickyItem2.privacy = onCancelled2.getInt(privacyIndex) != 0;
                        arrayList2.add(stickyItem2);
                    }
                    return arrayList2;
                } finally {
                    onCancelled2.close();
                }
            }
            case 2: {
                Cursor onCancelled3 = ((WasaviDB_Impl) this.getTemplate.database).query(this.ERROR_FAILED_TO_DECRYPT);
                try {
                    int idColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "uid");
                    int chatIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "chatId");
                    int reminderIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "reminder_id");
                    int priorityIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "priority");
                    int isTrackingIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "isTracking");
                    int createdTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "created_time");
                    int startTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "start_time");
                    int dueDateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "dueDate");
                    int endTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "end_time");
                    int creatorIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "creator");
                    int textIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "text");
                    int statusIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "status");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "type");
                    int linkIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "link");
                    int colorIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "color");
                    int privacyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled3, "privacy");
                    ArrayList arrayList3 = new ArrayList(onCancelled3.getCount());
                    while (onCancelled3.moveToNext()) {
                        StickyItem stickyItem3 = new StickyItem();
                        stickyItem3.uid = onCancelled3.getLong(idColumnIndex);
                        stickyItem3.chatId = onCancelled3.getLong(chatIdIndex);
                        stickyItem3.reminderId = onCancelled3.getLong(reminderIdIndex);
                        stickyItem3.priority = onCancelled3.getInt(priorityIndex);
                        boolean z3 = true;
                        if (onCancelled3.getInt(isTrackingIndex) == 0) {
                            z3 = false;
                        }
                        stickyItem3.isTracking = z3;
                        stickyItem3.createdTime = onCancelled3.getLong(createdTimeIndex);
                        stickyItem3.startTime = onCancelled3.getLong(startTimeIndex);
                        stickyItem3.dueDate = onCancelled3.getLong(dueDateIndex);
                        stickyItem3.endTime = onCancelled3.getLong(endTimeIndex);
                        String str3 = null;
                        stickyItem3.creator = onCancelled3.isNull(creatorIndex) ? null : onCancelled3.getString(creatorIndex);
                        stickyItem3.text = onCancelled3.isNull(textIndex) ? null : onCancelled3.getString(textIndex);
                        stickyItem3.status = onCancelled3.getInt(statusIndex);
                        stickyItem3.type = onCancelled3.getInt(typeIndex);
                        if (!onCancelled3.isNull(linkIndex)) {
                            str3 = onCancelled3.getString(linkIndex);
                        }
                        stickyItem3.link = str3;
                        stickyItem3.color = onCancelled3.getInt(colorIndex);
                        stickyItem3.privacy = onCancelled3.getInt(privacyIndex) != 0;
                        arrayList3.add(stickyItem3);
                    }
                    return arrayList3;
                } finally {
                    onCancelled3.close();
                }
            }
            // Handles 3 and every other value, including negatives.
            default: {
                Cursor onCancelled4 = ((WasaviDB_Impl) this.getTemplate.database).query(this.ERROR_FAILED_TO_DECRYPT);
                try {
                    int idColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "uid");
                    int chatIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "chatId");
                    int reminderIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "reminder_id");
                    int priorityIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "priority");
                    int isTrackingIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "isTracking");
                    int createdTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "created_time");
                    int startTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "start_time");
                    int dueDateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "dueDate");
                    int endTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "end_time");
                    int creatorIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "creator");
                    int textIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "text");
                    int statusIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "status");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "type");
                    int linkIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "link");
                    int colorIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "color");
                    int privacyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(onCancelled4, "privacy");
                    ArrayList arrayList4 = new ArrayList(onCancelled4.getCount());
                    while (onCancelled4.moveToNext()) {
                        StickyItem stickyItem4 = new StickyItem();
                        stickyItem4.uid = onCancelled4.getLong(idColumnIndex);
                        stickyItem4.chatId = onCancelled4.getLong(chatIdIndex);
                        stickyItem4.reminderId = onCancelled4.getLong(reminderIdIndex);
                        stickyItem4.priority = onCancelled4.getInt(priorityIndex);
                        boolean z4 = true;
                        if (onCancelled4.getInt(isTrackingIndex) == 0) {
                            z4 = false;
                        }
                        stickyItem4.isTracking = z4;
                        stickyItem4.createdTime = onCancelled4.getLong(createdTimeIndex);
                        stickyItem4.startTime = onCancelled4.getLong(startTimeIndex);
                        stickyItem4.dueDate = onCancelled4.getLong(dueDateIndex);
                        stickyItem4.endTime = onCancelled4.getLong(endTimeIndex);
                        String str4 = null;
                        stickyItem4.creator = onCancelled4.isNull(creatorIndex) ? null : onCancelled4.getString(creatorIndex);
                        stickyItem4.text = onCancelled4.isNull(textIndex) ? null : onCancelled4.getString(textIndex);
                        stickyItem4.status = onCancelled4.getInt(statusIndex);
                        stickyItem4.type = onCancelled4.getInt(typeIndex);
                        if (!onCancelled4.isNull(linkIndex)) {
                            str4 = onCancelled4.getString(linkIndex);
                        }
                        stickyItem4.link = str4;
                        stickyItem4.color = onCancelled4.getInt(colorIndex);
                        stickyItem4.privacy = onCancelled4.getInt(privacyIndex) != 0;
                        arrayList4.add(stickyItem4);
                    }
                    return arrayList4;
                } finally {
                    onCancelled4.close();
                }
            }
        }
    }

    // Releases the query once this callable is collected.
    @Override
    public final void finalize() {
        // Every branch makes the same call on the same query, so size does not change what happens
        // here. Java runs finalize at most once per object.
        switch (this.size) {
            case 0:
                this.ERROR_FAILED_TO_DECRYPT.release();
                return;
            case 1:
                this.ERROR_FAILED_TO_DECRYPT.release();
                return;
            case 2:
                this.ERROR_FAILED_TO_DECRYPT.release();
                return;
            default:
                this.ERROR_FAILED_TO_DECRYPT.release();
                return;
        }
    }
}
