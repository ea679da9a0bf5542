/*
 * Writes rows for seven tables through one Room insertion adapter whose kind, fixed at
 * construction, picks both the INSERT OR REPLACE text and the way bind unpacks the entity. Room
 * compiles the SQL from createQuery, then calls bind for each entity to fill the numbered
 * placeholders in column order, so each case in bind must match its SQL in column count and order.
 * Null strings and null boxed values bind as SQL NULL, and booleans bind as 1 or 0.
 */
package app.db.query;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.Rule;
import com.welrinix.wasavi.db.models.StickyItem;
import com.welrinix.wasavi.sadam.Automate;

public final class WasaviInsertAdapter extends EntityInsertionAdapter<Object> {
    // Selects the table this adapter inserts into.
    public final int kind;

    /**
     * The same kind is read by createQuery and bind, so an adapter stays tied to one table and one
     * entity class for its lifetime.
     */
    public WasaviInsertAdapter(WasaviDB __db, int kind2) {
        super(__db);
        this.kind = kind2;
    }

    @Override
    public final String createQuery() {
        // Kinds 0 to 5 map to automate, chats, labels, reminders, rules and stickies, and any
        // other value selects templates. The default label sits before case 0, but Java matches a
        // case by its value wherever the label is placed, so the order of labels does not change
        // which SQL is returned.
        switch (this.kind) {
            case 1:
                // INSERT OR REPLACE makes a row whose unique key already exists replace the old
                // row instead of failing. nullif(?, 0) turns a key value of 0 into NULL before the
                // insert, while a key of 12 passes through unchanged.
                return "INSERT OR REPLACE INTO `chats` (`uid`,`name`,`lastEntry`,`isGroup`,`cid`,`cname`,`app`,`priority`,`contactId`,`groupLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            case 4:
                return "INSERT OR REPLACE INTO `rules` (`uid`,`appName`,`srvAddress`,`enabled`,`mute`,`from`,`followingroups`,`pattern`,`searchText`,`action`,`notecolor`,`notetype`,`reply`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            case 3:
                return "INSERT OR REPLACE INTO `reminders` (`uid`,`chatId`,`repeating`,`repeatingCount`,`chatname`,`multiSelectJson`,`log`,`app`,`isMessage`,`status`,`askMe`,`time`,`createdTime`,`text`,`attachments`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 5:
                return "INSERT OR REPLACE INTO `stickies` (`uid`,`chatId`,`reminder_id`,`priority`,`isTracking`,`created_time`,`start_time`,`dueDate`,`end_time`,`creator`,`text`,`status`,`type`,`link`,`color`,`privacy`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `labels` (`uid`,`name`) VALUES (nullif(?, 0),?)";
            default:
                // Templates use id rather than uid as the key column, and the same nullif rule
                // applies to it.
                return "INSERT OR REPLACE INTO `templates` (`id`,`name`,`type`,`message`) VALUES (nullif(?, 0),?,?,?)";
            case 0:
                return "INSERT OR REPLACE INTO `automate` (`uid`,`chatName`,`createtime`,`appName`,`sender`,`message`,`isGroup`,`action`,`errormsg`,`ruleId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object value) {
        // Casts value to the entity class that matches kind, so passing, say, a Rule to a kind 1
        // adapter throws ClassCastException before anything is bound. Each case ends with a
        // return, so no case falls through into the next.
        switch (this.kind) {
            case 1:
                Chat chat = (Chat) value;
                // Placeholder 1 is the key fed to nullif, so an entity with uid 0 reaches the
                // table as NULL.
                stmt.bindLong(1, chat.uid);
                String _tmpChatName = chat.name;
                // Each nullable string column gets an explicit bindNull when the field is null and
                // bindString otherwise.
                if (_tmpChatName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmpChatName);
                }
                stmt.bindLong(3, chat.lastEntry);
                // True binds as 1 and false as 0, so a group chat writes isGroup = 1.
                long _tmp = chat.isGroup ? 1 : 0;
                stmt.bindLong(4, _tmp);
                String _tmpCid = chat.cid;
                if (_tmpCid == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmpCid);
                }
                String _tmpCname = chat.cname;
                if (_tmpCname == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmpCname);
                }
                String _tmpApp = chat.app;
                if (_tmpApp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmpApp);
                }
                stmt.bindLong(8, chat.priority);
                stmt.bindLong(9, chat.contactId);
                String _tmpGroupLink = chat.groupLink;
                if (_tmpGroupLink == null) {
                    stmt.bindNull(10);
                    // groupLink is the last of ten columns, so both branches return once it is
                    // bound.
                    return;
                } else {
                    stmt.bindString(10, _tmpGroupLink);
                    return;
                }
            case 4:
                // Rule binds thirteen columns; enabled, mute and followInGroups become 1 or 0, and
                // the field followInGroups fills the column named followingroups.
                Rule rule = (Rule) value;
                stmt.bindLong(1, rule.uid);
                String _tmpAppName = rule.appName;
                if (_tmpAppName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmpAppName);
                }
                String _tmpSrvAddress = rule.srvAddress;
                if (_tmpSrvAddress == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmpSrvAddress);
                }
                long _tmp2 = rule.enabled ? 1 : 0;
                stmt.bindLong(4, _tmp2);
                long _tmp3 = rule.mute ? 1 : 0;
                stmt.bindLong(5, _tmp3);
                String _tmpFrom = rule.from;
                if (_tmpFrom == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmpFrom);
                }
                long _tmp4 = rule.followInGroups ? 1 : 0;
                stmt.bindLong(7, _tmp4);
                stmt.bindLong(8, rule.pattern);
                String _tmpSearchText = rule.searchText;
                if (_tmpSearchText == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmpSearchText);
                }
                stmt.bindLong(10, rule.action);
                stmt.bindLong(11, rule.noteColor);
                // noteType lands in column 12, the notetype column that kind 4 of the delete
                // adapter filters on.
                stmt.bindLong(12, rule.noteType);
                String _tmpReply = rule.reply;
                if (_tmpReply == null) {
                    stmt.bindNull(13);
                    return;
                } else {
                    stmt.bindString(13, _tmpReply);
                    return;
                }
            case 3:
                Reminder reminder = (Reminder) value;
                stmt.bindLong(1, reminder.uid);
                stmt.bindLong(2, reminder.chatId);
                stmt.bindLong(3, reminder.repeating);
                stmt.bindLong(4, reminder.repeatingCount);
                String _tmpChatname = reminder.chatname;
                if (_tmpChatname == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmpChatname);
                }
                // The multi-select JSON is read through its getter twice, once for the null test
                // and once to bind.
                if (reminder.getMultiSelectJson() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, reminder.getMultiSelectJson());
                }
                String _tmpLog = reminder.log;
                if (_tmpLog == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmpLog);
                }
                String _tmpApp2 = reminder.app;
                if (_tmpApp2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmpApp2);
                }
                long _tmp5 = reminder.isMessage ? 1 : 0;
                stmt.bindLong(9, _tmp5);
                stmt.bindLong(10, reminder.status);
                long _tmp6 = reminder.askMe ? 1 : 0;
                stmt.bindLong(11, _tmp6);
                stmt.bindLong(12, reminder.time);
                stmt.bindLong(13, reminder.createdTime);
                String _tmpText = reminder.text;
                if (_tmpText == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmpText);
                }
                String _tmpAttachments = reminder.attachments;
                if (_tmpAttachments == null) {
                    stmt.bindNull(15);
                    return;
                } else {
                    stmt.bindString(15, _tmpAttachments);
                    return;
                }
            case 5:
                StickyItem sticky = (StickyItem) value;
                // Sticky items fill sixteen placeholders; reminderId, createdTime, startTime and
                // endTime bind into the snake_case columns reminder_id, created_time, start_time
                // and end_time.
                stmt.bindLong(1, sticky.uid);
                stmt.bindLong(2, sticky.chatId);
                stmt.bindLong(3, sticky.reminderId);
                stmt.bindLong(4, sticky.priority);
                long _tmp7 = sticky.isTracking ? 1 : 0;
                stmt.bindLong(5, _tmp7);
                stmt.bindLong(6, sticky.createdTime);
                stmt.bindLong(7, sticky.startTime);
                stmt.bindLong(8, sticky.dueDate);
                stmt.bindLong(9, sticky.endTime);
                String _tmpCreator = sticky.creator;
                if (_tmpCreator == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmpCreator);
                }
                String _tmpText2 = sticky.text;
                if (_tmpText2 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmpText2);
                }
                stmt.bindLong(12, sticky.status);
                stmt.bindLong(13, sticky.type);
                String _tmpLink = sticky.link;
                if (_tmpLink == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmpLink);
                }
                stmt.bindLong(15, sticky.color);
                // privacy is converted inline to 1 or 0 and, being the last column, ends this
                // case.
                stmt.bindLong(16, sticky.privacy ? 1 : 0);
                return;
            case 2:
                // Labels bind only two values: labelId goes into the uid column, and name may be
                // NULL.
                Label label = (Label) value;
                stmt.bindLong(1, label.labelId);
                String _tmpName = label.name;
                if (_tmpName == null) {
                    stmt.bindNull(2);
                    return;
                } else {
                    stmt.bindString(2, _tmpName);
                    return;
                }
            default:
                // Reached for every kind other than 0 to 5, matching the templates SQL from
                // createQuery; its four values are id, name, type and message.
                Template template = (Template) value;
                stmt.bindLong(1, template.id);
                String _tmpName2 = template.name;
                if (_tmpName2 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmpName2);
                }
                stmt.bindLong(3, template.type);
                String _tmpMessage = template.message;
                if (_tmpMessage == null) {
                    stmt.bindNull(4);
                    return;
                } else {
                    stmt.bindString(4, _tmpMessage);
                    return;
                }
            // Case 0 comes after default but is still selected whenever kind is 0, binding ten
            // automate columns.
            case 0:
                Automate automate = (Automate) value;
                stmt.bindLong(1, automate.uid);
                String _tmpChatName2 = automate.chatName;
                if (_tmpChatName2 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmpChatName2);
                }
                stmt.bindLong(3, automate.createTime);
                String _tmpAppName2 = automate.appName;
                if (_tmpAppName2 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmpAppName2);
                }
                String _tmpSender = automate.sender;
                if (_tmpSender == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmpSender);
                }
                String _tmpMessage2 = automate.message;
                if (_tmpMessage2 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmpMessage2);
                }
                long _tmp8 = automate.isGroup ? 1 : 0;
                stmt.bindLong(7, _tmp8);
                // action is a boxed Integer, so a missing action binds NULL and a present value is
                // unboxed and widened to long; for example, 3 binds as 3.
                Integer _tmp9 = automate.action;
                if (_tmp9 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp9.intValue());
                }
                String _tmpErrormsg = automate.errorMsg;
                if (_tmpErrormsg == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmpErrormsg);
                }
                // ruleId binds as column 10 of automate, the last one, and the case returns.
                stmt.bindLong(10, automate.ruleId);
                return;
        }
    }
}
