package app.db.query;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.Rule;
import com.welrinix.wasavi.db.models.StickyItem;
import com.welrinix.wasavi.sadam.Automate;

/**
 * One insert adapter serves several tables. The kind value picks both the SQL and the binding
 * code, so the object passed to bind must be of the entity type for that kind. Otherwise the cast
 * throws ClassCastException.
 */
public final class WasaviInsertAdapter extends EntityInsertionAdapter<Object> {
    // Selects the table this adapter inserts into.
    public final int kind;

    /**
     * kind is fixed for the life of the adapter. Use one instance per table.
     */
    public WasaviInsertAdapter(WasaviDB __db, int kind2) {
        super(__db);
        this.kind = kind2;
    }

    /**
     * Mapping: 0 automate, 1 chats, 2 labels, 3 reminders, 4 rules, 5 stickies, and any other
     * value templates. Each statement is INSERT OR REPLACE, so a row with an existing key is
     * replaced rather than rejected. nullif(?, 0) turns a bound key of 0 into NULL, which leaves
     * it to SQLite to assign the key. For example, uid 0 inserts a new row, and uid 7 overwrites
     * row 7.
     */
    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 1:
                return "INSERT OR REPLACE INTO `chats` (`uid`,`name`,`lastEntry`,`isGroup`,`cid`,`cname`,`app`,`priority`,`contactId`,`groupLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            case 4:
                return "INSERT OR REPLACE INTO `rules` (`uid`,`appName`,`srvAddress`,`enabled`,`mute`,`from`,`followingroups`,`pattern`,`searchText`,`action`,`notecolor`,`notetype`,`reply`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            case 3:
                return "INSERT OR REPLACE INTO `reminders` (`uid`,`chatId`,`repeating`,`repeatingCount`,`chatname`,`multiSelectJson`,`log`,`app`,`isMessage`,`status`,`askMe`,`time`,`createdTime`,`text`,`attachments`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 5:
                return "INSERT OR REPLACE INTO `stickies` (`uid`,`chatId`,`reminder_id`,`priority`,`isTracking`,`created_time`,`start_time`,`dueDate`,`end_time`,`creator`,`text`,`status`,`type`,`link`,`color`,`privacy`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `labels` (`uid`,`name`) VALUES (nullif(?, 0),?)";
            // default sits before case 0 but is only taken when no case matches, so kind 0 still
            // selects automate.
            default:
                return "INSERT OR REPLACE INTO `templates` (`id`,`name`,`type`,`message`) VALUES (nullif(?, 0),?,?,?)";
            case 0:
                return "INSERT OR REPLACE INTO `automate` (`uid`,`chatName`,`createtime`,`appName`,`sender`,`message`,`isGroup`,`action`,`errormsg`,`ruleId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
        }
    }

    /**
     * Parameter indices start at 1 and must follow the column order of the query for the same
     * kind. Adding or reordering a column means changing both methods together. Booleans are
     * stored as 1 or 0, and null strings as SQL NULL.
     */
    @Override
    public final void bind(SupportSQLiteStatement stmt, Object value) {
        switch (this.kind) {
            case 1:
                Chat _tmpCount = (Chat) value;
                // A uid of 0 is what lets the nullif in the query produce a new key.
                stmt.bindLong(1, _tmpCount.uid);
                String _tmpIntervalName = _tmpCount.name;
                if (_tmpIntervalName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmpIntervalName);
                }
                stmt.bindLong(3, _tmpCount.lastEntry);
                long _tmp = _tmpCount.isGroup ? 1 : 0;
                stmt.bindLong(4, _tmp);
                String _tmpCid = _tmpCount.cid;
                if (_tmpCid == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmpCid);
                }
                String _tmpCname = _tmpCount.cname;
                if (_tmpCname == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmpCname);
                }
                String _tmpApp = _tmpCount.app;
                if (_tmpApp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmpApp);
                }
                stmt.bindLong(8, _tmpCount.priority);
                stmt.bindLong(9, _tmpCount.contactId);
                String _tmpGroupLink = _tmpCount.groupLink;
                if (_tmpGroupLink == null) {
                    stmt.bindNull(10);
                    return;
                } else {
                    stmt.bindString(10, _tmpGroupLink);
                    return;
                }
            case 4:
                Rule _tmpCount2 = (Rule) value;
                stmt.bindLong(1, _tmpCount2.uid);
                String _tmpIntervalName2 = _tmpCount2.appName;
                if (_tmpIntervalName2 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmpIntervalName2);
                }
                String _tmpSrvAddress = _tmpCount2.srvAddress;
                if (_tmpSrvAddress == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmpSrvAddress);
                }
                long _tmp2 = _tmpCount2.enabled ? 1 : 0;
                stmt.bindLong(4, _tmp2);
                long _tmp3 = _tmpCount2.mute ? 1 : 0;
                stmt.bindLong(5, _tmp3);
                String _tmpFrom = _tmpCount2.from;
                if (_tmpFrom == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmpFrom);
                }
                long _tmp4 = _tmpCount2.followInGroups ? 1 : 0;
                stmt.bindLong(7, _tmp4);
                stmt.bindLong(8, _tmpCount2.pattern);
                String _tmpSearchText = _tmpCount2.searchText;
                if (_tmpSearchText == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmpSearchText);
                }
                stmt.bindLong(10, _tmpCount2.action);
                stmt.bindLong(11, _tmpCount2.noteColor);
                stmt.bindLong(12, _tmpCount2.noteType);
                String _tmpReply = _tmpCount2.reply;
                if (_tmpReply == null) {
                    stmt.bindNull(13);
                    return;
                } else {
                    stmt.bindString(13, _tmpReply);
                    return;
                }
            case 3:
                Reminder _tmpCount3 = (Reminder) value;
                stmt.bindLong(1, _tmpCount3.uid);
                stmt.bindLong(2, _tmpCount3.chatId);
                stmt.bindLong(3, _tmpCount3.repeating);
                stmt.bindLong(4, _tmpCount3.repeatingCount);
                String _tmpChatname = _tmpCount3.chatname;
                if (_tmpChatname == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmpChatname);
                }
                // The getter is called twice, once for the null check and once for the bind.
                if (_tmpCount3.getMultiSelectJson() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmpCount3.getMultiSelectJson());
                }
                String _tmpLog = _tmpCount3.log;
                if (_tmpLog == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmpLog);
                }
                String _tmpApp2 = _tmpCount3.app;
                if (_tmpApp2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmpApp2);
                }
                long _tmp5 = _tmpCount3.isMessage ? 1 : 0;
                stmt.bindLong(9, _tmp5);
                stmt.bindLong(10, _tmpCount3.status);
                long _tmp6 = _tmpCount3.askMe ? 1 : 0;
                stmt.bindLong(11, _tmp6);
                stmt.bindLong(12, _tmpCount3.time);
                stmt.bindLong(13, _tmpCount3.createdTime);
                String _tmpText = _tmpCount3.text;
                if (_tmpText == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmpText);
                }
                String _tmpAttachments = _tmpCount3.attachments;
                if (_tmpAttachments == null) {
                    stmt.bindNull(15);
                    return;
                } else {
                    stmt.bindString(15, _tmpAttachments);
                    return;
                }
            case 5:
                StickyItem _tmpCount4 = (StickyItem) value;
                stmt.bindLong(1, _tmpCount4.uid);
                stmt.bindLong(2, _tmpCount4.chatId);
                stmt.bindLong(3, _tmpCount4.reminderId);
                stmt.bindLong(4, _tmpCount4.priority);
                long _tmp7 = _tmpCount4.isTracking ? 1 : 0;
                stmt.bindLong(5, _tmp7);
                stmt.bindLong(6, _tmpCount4.createdTime);
                stmt.bindLong(7, _tmpCount4.startTime);
                stmt.bindLong(8, _tmpCount4.dueDate);
                stmt.bindLong(9, _tmpCount4.endTime);
                String _tmpCreator = _tmpCount4.creator;
                if (_tmpCreator == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmpCreator);
                }
                String _tmpText2 = _tmpCount4.text;
                if (_tmpText2 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmpText2);
                }
                stmt.bindLong(12, _tmpCount4.status);
                stmt.bindLong(13, _tmpCount4.type);
                String _tmpLink = _tmpCount4.link;
                if (_tmpLink == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmpLink);
                }
                stmt.bindLong(15, _tmpCount4.color);
                // privacy is stored as 1 or 0, like the other booleans.
                stmt.bindLong(16, _tmpCount4.privacy ? 1 : 0);
                return;
            case 2:
                Label _tmpCount5 = (Label) value;
                stmt.bindLong(1, _tmpCount5.labelId);
                String _tmpName = _tmpCount5.name;
                if (_tmpName == null) {
                    stmt.bindNull(2);
                    return;
                } else {
                    stmt.bindString(2, _tmpName);
                    return;
                }
            // As in createQuery, any kind outside 0 to 5 binds the value as a Template.
            default:
                Template _tmpCount6 = (Template) value;
                stmt.bindLong(1, _tmpCount6.id);
                String _tmpName2 = _tmpCount6.name;
                if (_tmpName2 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmpName2);
                }
                stmt.bindLong(3, _tmpCount6.type);
                String _tmpMessage = _tmpCount6.message;
                if (_tmpMessage == null) {
                    stmt.bindNull(4);
                    return;
                } else {
                    stmt.bindString(4, _tmpMessage);
                    return;
                }
            case 0:
                Automate _tmpCount7 = (Automate) value;
                stmt.bindLong(1, _tmpCount7.uid);
                String _tmpChatName = _tmpCount7.chatName;
                if (_tmpChatName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmpChatName);
                }
                stmt.bindLong(3, _tmpCount7.createTime);
                String _tmpAppName = _tmpCount7.appName;
                if (_tmpAppName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmpAppName);
                }
                String _tmpSender = _tmpCount7.sender;
                if (_tmpSender == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmpSender);
                }
                String _tmpMessage2 = _tmpCount7.message;
                if (_tmpMessage2 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmpMessage2);
                }
                long _tmp8 = _tmpCount7.isGroup ? 1 : 0;
                stmt.bindLong(7, _tmp8);
                // action is a boxed Integer, so a missing action is stored as NULL rather than 0.
                Integer _tmp9 = _tmpCount7.action;
                if (_tmp9 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp9.intValue());
                }
                String _tmpErrormsg = _tmpCount7.errorMsg;
                if (_tmpErrormsg == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmpErrormsg);
                }
                stmt.bindLong(10, _tmpCount7.ruleId);
                return;
        }
    }
}
