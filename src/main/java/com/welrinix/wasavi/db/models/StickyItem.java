/*
 * One stickies row that moves between activities as a Parcelable. Parceling packs the seven long
 * fields into one array, then the four ints and two booleans into a second array, then the three
 * strings. The creator reads them back in the same order and at the same indexes.
 */
package com.welrinix.wasavi.db.models;

import android.os.Parcel;
import android.os.Parcelable;

import l33tftw.ImportItem;

/**
 * A row of stickies: a note, or a task when it is tracked. A private note is hidden; status 2 is
 * done. reminderId and dueDate name the reminder linked to it.
 */
public class StickyItem implements ImportItem, Parcelable {
    public long uid;
    public long chatId;
    /**
     * -1 means no linked reminder, the same as the column's DEFAULT -1.
     */
    public long reminderId = -1;
    public int priority;
    public boolean isTracking;
    public long createdTime;
    public long startTime;
    public long dueDate;
    public long endTime;
    public String creator;
    public String text;
    public int status;
    public int type;
    public String link;
    public int color;
    /**
     * Stored as an integer. ContactNumberFinder.getVisible keeps the rows where it is 0, that is
     * false.
     */
    public boolean privacy;

    public StickyItem() {
    }

    public boolean isHidden() {
        return privacy;
    }

    public boolean isTask() {
        return isTracking;
    }

    public long getTimestamp() {
        return createdTime;
    }

    public int getStatus() {
        return status;
    }

    public long getReminderId() {
        return reminderId;
    }

    public long getReminderTime() {
        return dueDate;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLongArray(new long[]{uid, chatId, reminderId, createdTime, startTime, dueDate, endTime});
        // Booleans become 1 or 0. For example, a private task with status 2 writes {priority, 1,
        // 2, type, color, 1}.
        out.writeIntArray(new int[]{priority, isTracking ? 1 : 0, status, type, color, privacy ? 1 : 0});
        out.writeString(creator);
        out.writeString(text);
        out.writeString(link);
    }

    public static final Creator<StickyItem> CREATOR = new Creator<StickyItem>() {
        @Override
        public StickyItem createFromParcel(Parcel in) {
            StickyItem item = new StickyItem();
            // Positions must match writeToParcel: l[2] is reminderId and i[5] is privacy.
            // Reordering one side without the other swaps fields without any error.
            long[] l = in.createLongArray();
            int[] i = in.createIntArray();
            item.uid = l[0];
            item.chatId = l[1];
            item.reminderId = l[2];
            item.createdTime = l[3];
            item.startTime = l[4];
            item.dueDate = l[5];
            item.endTime = l[6];
            item.priority = i[0];
            item.isTracking = i[1] == 1;
            item.status = i[2];
            item.type = i[3];
            item.color = i[4];
            item.privacy = i[5] == 1;
            item.creator = in.readString();
            item.text = in.readString();
            item.link = in.readString();
            return item;
        }

        @Override
        public StickyItem[] newArray(int size) {
            return new StickyItem[size];
        }
    };
}
