/*
 * Plain field holder for one rules row, with no logic.
 */
package com.welrinix.wasavi.db.models;

public class Rule {
    public long uid;
    public String appName;
    public String srvAddress;
    public boolean enabled;
    public boolean mute;
    public String from;
    public boolean followInGroups;
    public int pattern;
    public String searchText;
    public int action;
    public int noteColor;
    public int noteType;
    public String reply;
}
