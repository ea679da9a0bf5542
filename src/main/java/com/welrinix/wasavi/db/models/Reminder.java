/*
 * One reminders row. repeating, repeatingCount and status start at -1, the same as their column
 * defaults. getContact and setContact work on chatname, and isTms reports isMessage.
 */
package com.welrinix.wasavi.db.models;

import l33tftw.ImportItem;

/**
 * A row of reminders. A timed message (isMessage) is sent to a contact, whose name or number is
 * kept in chatname.
 */
public class Reminder implements ImportItem {
    public long uid;
    public long chatId;
    public int repeating = -1;
    public int repeatingCount = -1;
    public String chatname;
    public String multiSelectJson;
    public String log;
    public String app;
    public boolean isMessage;
    public int status = -1;
    public boolean askMe;
    /**
     * Epoch milliseconds: CreateTPMActivity fills this from Calendar and createdTime from
     * System.currentTimeMillis.
     */
    public long time;
    public long createdTime;
    public String text;
    public String attachments;

    public long getId() {
        return uid;
    }

    public String getMultiSelectJson() {
        return multiSelectJson;
    }

    public boolean isTms() {
        return isMessage;
    }

    public String getContact() {
        return chatname;
    }

    public void setContact(String contact) {
        this.chatname = contact;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String getText() {
        return text;
    }
}
