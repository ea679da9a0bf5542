/*
 * One chats row plus values that are never stored: localId for the phone contact it came from,
 * synced, locked and a sticky list made on demand. Several accessors share a field: getId,
 * getChatId, setId and setRowId all use uid, while getLocalId and setRemoteId both use localId. It
 * moves between activities as a Parcelable whose write and read orders must match field for field.
 */
package com.welrinix.wasavi.db.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import l33tftw.ChatItem;
import l33tftw.ChatName;

/** A row of chats: one messenger chat that notes and reminders belong to. */
public class Chat implements ChatItem, ChatName, Parcelable {
    public long uid;
    public String name;
    public long lastEntry;
    public boolean isGroup;
    // the chat's jid
    public String cid;
    // the contact's label
    public String cname;
    // the messenger's package
    public String app;
    public int priority;
    /**
     * Stays -1 until set. setContactId narrows the long to int, so an id above Integer.MAX_VALUE
     * wraps.
     */
    public int contactId = -1;
    public String groupLink;

    // Not stored: the phone contact this chat was made from, and the stickies a Label groups.
    public long localId = -1;
    public boolean synced = true;
    public boolean locked;
    private List<StickyItem> stickies;

    public Chat() {
    }

    /**
     * Builds a chat from a phone contact. Its uid stays 0, so hasId and isSaved stay false until
     * an insert gives it an id.
     */
    public Chat(long localId, String name, String jid, String label) {
        this.localId = localId;
        this.name = name;
        this.cid = jid;
        this.cname = label;
    }

    public long getId() {
        return uid;
    }

    @Override
    public long getChatId() {
        return uid;
    }

    public boolean hasId() {
        // SQLite's autoincrement ids start at 1, so 0 means the row was never inserted.
        return uid > 0;
    }

    public void setId(long id) {
        this.uid = id;
    }

    public void setRowId(long rowId) {
        this.uid = rowId;
    }

    public boolean isSaved() {
        return uid > 0;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isLocked() {
        return locked;
    }

    public long getLocalId() {
        return localId;
    }

    public void setRemoteId(long id) {
        this.localId = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getJid() {
        return cid;
    }

    @Override
    public String getLabel() {
        return cname;
    }

    public void setPackage(String app) {
        this.app = app;
    }

    public void setContactId(long contactId) {
        this.contactId = (int) contactId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    /** The number that names the chat: the jid's part before '@', or the name when the jid is unknown. */
    public String getNumber() {
        // Example: a cid of 123@host gives 123. A cid with no '@', such as abc, is returned whole,
        // and a null cid gives name.
        if (cid == null) {
            return name;
        }
        int at = cid.indexOf('@');
        return at < 0 ? cid : cid.substring(0, at);
    }

    public List<StickyItem> getStickies() {
        // Made on first call and never parceled, so a chat read from a Parcel starts with an empty
        // list.
        if (stickies == null) {
            stickies = new ArrayList<>();
        }
        return stickies;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Booleans are written as 1 or 0. synced, locked and stickies are not written, so they
        // return to their defaults, with synced true, on the reading side.
        out.writeLong(uid);
        out.writeString(name);
        out.writeLong(lastEntry);
        out.writeInt(isGroup ? 1 : 0);
        out.writeString(cid);
        out.writeString(cname);
        out.writeString(app);
        out.writeInt(priority);
        out.writeInt(contactId);
        out.writeString(groupLink);
        out.writeLong(localId);
    }

    public static final Creator<Chat> CREATOR = new Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel in) {
            Chat chat = new Chat();
            // Reads must follow writeToParcel's order exactly. A new field has to go in at the
            // same position in both.
            chat.uid = in.readLong();
            chat.name = in.readString();
            chat.lastEntry = in.readLong();
            chat.isGroup = in.readInt() == 1;
            chat.cid = in.readString();
            chat.cname = in.readString();
            chat.app = in.readString();
            chat.priority = in.readInt();
            chat.contactId = in.readInt();
            chat.groupLink = in.readString();
            chat.localId = in.readLong();
            return chat;
        }

        @Override
        public Chat[] newArray(int size) {
            return new Chat[size];
        }
    };
}
