/*
 * Public-field record of one message event: chat, sender, text, app, group flag, rule id, action
 * and error.
 */
package com.welrinix.wasavi.sadam;

public class Automate {
    public long uid;
    public String chatName;
    public long createTime;
    public String appName;
    public String sender;
    public String message;
    public boolean isGroup;
    public Integer action;
    public String errorMsg;
    public long ruleId;
}
