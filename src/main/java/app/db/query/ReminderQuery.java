/*
 * Runs one prepared query through the dao's db field and converts the resulting rows into Reminder
 * objects. call opens a cursor for the held statement, resolves fifteen column indices by name,
 * copies each row into a new Reminder, and closes the cursor in a finally block before returning.
 * The single-row kind and the three list kinds map the columns in the same way, so what comes back
 * depends on the SQL the caller puts in the statement. The statement lives as long as the instance
 * and is released only when finalize runs.
 */
package app.db.query;

import android.database.Cursor;

import com.welrinix.wasavi.db.models.Reminder;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

// Kind 0 returns the first matching reminder or null; other kinds return every matching reminder.
public final class ReminderQuery implements Callable {
   /**
    * Compared only in the switch of call. Values 1 and 2 and every unlisted int share the list
    * mapping.
    */
   public final int kind;
   /**
    * Run again on every call with whatever arguments are bound to it then. Only finalize releases
    * it.
    */
   public final RoomSQLiteQuery statement;
   /**
    * Only its db field is used, to run the statement and obtain a Cursor.
    */
   public final ReminderDao dao;

   /**
    * The statement is kept until the object is collected. call never releases it, so call can be
    * repeated.
    */
   public ReminderQuery(ReminderDao dao, RoomSQLiteQuery statement, int kind) {
      // Nothing is validated, so a null dao only fails when call dereferences it.
      this.kind = kind;
      this.dao = dao;
      this.statement = statement;
   }

   @Override
   public final Object call() {
      // Both results are declared before the switch, but each branch returns directly and nothing
      // runs after the switch.
      Reminder _reminder;
      ArrayList _result;
      switch(this.kind) {
         case 0:
            // The query runs outside the try, so if it throws there is no cursor to close.
            Cursor _cursor = this.dao.db.query(this.statement);

            try {
               // Column positions are resolved by name before any row is read, so the SELECT may
               // order its columns freely. A missing name throws, and the finally block closes the
               // cursor.
               int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
               int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
               int _cursorIndexOfRepeating = CursorUtil.getColumnIndexOrThrow(_cursor, "repeating");
               int _cursorIndexOfRepeatingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatingCount");
               int _cursorIndexOfChatname = CursorUtil.getColumnIndexOrThrow(_cursor, "chatname");
               int _cursorIndexOfMultiSelectJson = CursorUtil.getColumnIndexOrThrow(_cursor, "multiSelectJson");
               int _cursorIndexOfLog = CursorUtil.getColumnIndexOrThrow(_cursor, "log");
               int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
               int _cursorIndexOfIsMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMessage");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
               int _cursorIndexOfAskMe = CursorUtil.getColumnIndexOrThrow(_cursor, "askMe");
               int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
               int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
               int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
               int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
               // Only the first row is read. If the statement matches 4 reminders, the other 3 are
               // dropped.
               if (_cursor.moveToFirst()) {
                  Reminder _result_1 = new Reminder();
                  // uid, chatId, repeating and repeatingCount are copied as primitives without an
                  // isNull check.
                  _result_1.uid = _cursor.getLong(_cursorIndexOfUid);
                  _result_1.chatId = _cursor.getLong(_cursorIndexOfChatId);
                  _result_1.repeating = _cursor.getInt(_cursorIndexOfRepeating);
                  _result_1.repeatingCount = _cursor.getInt(_cursorIndexOfRepeatingCount);
                  // _tmp holds each text column in turn, so every field must be assigned before
                  // the next read overwrites it.
                  String _tmp;
                  // An SQL NULL in chatname becomes a Java null instead of being read as a string.
                  if (_cursor.isNull(_cursorIndexOfChatname)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfChatname);
                  }

                  _result_1.chatname = _tmp;
                  if (_cursor.isNull(_cursorIndexOfMultiSelectJson)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfMultiSelectJson);
                  }

                  _result_1.multiSelectJson = _tmp;
                  if (_cursor.isNull(_cursorIndexOfLog)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfLog);
                  }

                  _result_1.log = _tmp;
                  if (_cursor.isNull(_cursorIndexOfApp)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfApp);
                  }

                  _result_1.app = _tmp;
                  // isMessage is stored as an integer: 0 maps to false, and any nonzero value,
                  // such as 1, maps to true.
                  int _tmp_2 = _cursor.getInt(_cursorIndexOfIsMessage);
                  boolean _tmp_1;
                  if (_tmp_2 != 0) {
                     _tmp_1 = true;
                  } else {
                     _tmp_1 = false;
                  }

                  _result_1.isMessage = _tmp_1;
                  _result_1.status = _cursor.getInt(_cursorIndexOfStatus);
                  // The same integer and boolean locals are reused for askMe, which works because
                  // isMessage is already stored on the Reminder.
                  _tmp_2 = _cursor.getInt(_cursorIndexOfAskMe);
                  if (_tmp_2 != 0) {
                     _tmp_1 = true;
                  } else {
                     _tmp_1 = false;
                  }

                  _result_1.askMe = _tmp_1;
                  // time and createdTime are read as longs, keeping their full 64-bit range.
                  _result_1.time = _cursor.getLong(_cursorIndexOfTime);
                  _result_1.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime);
                  if (_cursor.isNull(_cursorIndexOfText)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfText);
                  }

                  _result_1.text = _tmp;
                  if (_cursor.isNull(_cursorIndexOfAttachments)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfAttachments);
                  }

                  _result_1.attachments = _tmp;
                  _reminder = _result_1;
               } else {
                  // With zero rows this kind yields null rather than throwing, and the finally
                  // block still closes the cursor before the return.
                  _reminder = null;
               }
            } finally {
               // Runs whether the mapping succeeded or threw, so a failed column lookup or read
               // does not leave the cursor open.
               _cursor.close();
            }

            // Assigned on both paths of the if, so it is definitely set when control reaches here.
            return _reminder;
         // Kind 1 maps the same fifteen columns as kind 0 but collects every row.
         case 1:
            _cursor = this.dao.db.query(this.statement);

            try {
               int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
               int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
               int _cursorIndexOfRepeating = CursorUtil.getColumnIndexOrThrow(_cursor, "repeating");
               int _cursorIndexOfRepeatingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatingCount");
               int _cursorIndexOfChatname = CursorUtil.getColumnIndexOrThrow(_cursor, "chatname");
               int _cursorIndexOfMultiSelectJson = CursorUtil.getColumnIndexOrThrow(_cursor, "multiSelectJson");
               int _cursorIndexOfLog = CursorUtil.getColumnIndexOrThrow(_cursor, "log");
               int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
               int _cursorIndexOfIsMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMessage");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
               int _cursorIndexOfAskMe = CursorUtil.getColumnIndexOrThrow(_cursor, "askMe");
               int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
               int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
               int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
               int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
               // getCount sizes the list. With no rows it starts empty and is returned empty, not
               // null.
               _result = new ArrayList(_cursor.getCount());

               // The cursor starts before row 0, so the first moveToNext selects the first row;
               // with 3 rows the body runs 3 times.
               while(_cursor.moveToNext()) {
                  // Each row gets its own Reminder, so list entries share no state.
                  Reminder _item = new Reminder();
                  _item.uid = _cursor.getLong(_cursorIndexOfUid);
                  _item.chatId = _cursor.getLong(_cursorIndexOfChatId);
                  _item.repeating = _cursor.getInt(_cursorIndexOfRepeating);
                  _item.repeatingCount = _cursor.getInt(_cursorIndexOfRepeatingCount);
                  // value carries each text column in turn and is stored before the next column is
                  // read.
                  String value;
                  if (_cursor.isNull(_cursorIndexOfChatname)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfChatname);
                  }

                  _item.chatname = value;
                  if (_cursor.isNull(_cursorIndexOfMultiSelectJson)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfMultiSelectJson);
                  }

                  _item.multiSelectJson = value;
                  if (_cursor.isNull(_cursorIndexOfLog)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfLog);
                  }

                  _item.log = value;
                  if (_cursor.isNull(_cursorIndexOfApp)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfApp);
                  }

                  _item.app = value;
                  // flagValue and flag are reused for askMe below, after isMessage has been
                  // stored.
                  int flagValue = _cursor.getInt(_cursorIndexOfIsMessage);
                  boolean flag;
                  if (flagValue != 0) {
                     flag = true;
                  } else {
                     flag = false;
                  }

                  _item.isMessage = flag;
                  _item.status = _cursor.getInt(_cursorIndexOfStatus);
                  flagValue = _cursor.getInt(_cursorIndexOfAskMe);
                  if (flagValue != 0) {
                     flag = true;
                  } else {
                     flag = false;
                  }

                  _item.askMe = flag;
                  _item.time = _cursor.getLong(_cursorIndexOfTime);
                  _item.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime);
                  if (_cursor.isNull(_cursorIndexOfText)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfText);
                  }

                  _item.text = value;
                  if (_cursor.isNull(_cursorIndexOfAttachments)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfAttachments);
                  }

                  _item.attachments = value;
                  // Rows keep cursor order, so any ORDER BY in the statement fixes the list order.
                  _result.add(_item);
               }
            } finally {
               // Closed even when a read throws partway through; the partly built list is then
               // discarded.
               _cursor.close();
            }

            // Returned directly, with the statement left unreleased for the next call.
            return _result;
         // Kind 2 has the same body as kind 1. The difference lies only in the statement the
         // caller pairs with it.
         case 2:
            _cursor = this.dao.db.query(this.statement);

            try {
               // Looked up again for this cursor; indices are not cached between calls or
               // branches.
               int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
               int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
               int _cursorIndexOfRepeating = CursorUtil.getColumnIndexOrThrow(_cursor, "repeating");
               int _cursorIndexOfRepeatingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatingCount");
               int _cursorIndexOfChatname = CursorUtil.getColumnIndexOrThrow(_cursor, "chatname");
               int _cursorIndexOfMultiSelectJson = CursorUtil.getColumnIndexOrThrow(_cursor, "multiSelectJson");
               int _cursorIndexOfLog = CursorUtil.getColumnIndexOrThrow(_cursor, "log");
               int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
               int _cursorIndexOfIsMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMessage");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
               int _cursorIndexOfAskMe = CursorUtil.getColumnIndexOrThrow(_cursor, "askMe");
               int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
               int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
               int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
               int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
               // Capacity equals the row count, so appending every row never grows the list.
               _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  Reminder _item = new Reminder();
                  _item.uid = _cursor.getLong(_cursorIndexOfUid);
                  _item.chatId = _cursor.getLong(_cursorIndexOfChatId);
                  _item.repeating = _cursor.getInt(_cursorIndexOfRepeating);
                  _item.repeatingCount = _cursor.getInt(_cursorIndexOfRepeatingCount);
                  String value;
                  if (_cursor.isNull(_cursorIndexOfChatname)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfChatname);
                  }

                  _item.chatname = value;
                  if (_cursor.isNull(_cursorIndexOfMultiSelectJson)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfMultiSelectJson);
                  }

                  _item.multiSelectJson = value;
                  if (_cursor.isNull(_cursorIndexOfLog)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfLog);
                  }

                  _item.log = value;
                  if (_cursor.isNull(_cursorIndexOfApp)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfApp);
                  }

                  _item.app = value;
                  // Nonzero means true, so a stored 2 still becomes true.
                  int flagValue = _cursor.getInt(_cursorIndexOfIsMessage);
                  boolean flag;
                  if (flagValue != 0) {
                     flag = true;
                  } else {
                     flag = false;
                  }

                  _item.isMessage = flag;
                  _item.status = _cursor.getInt(_cursorIndexOfStatus);
                  flagValue = _cursor.getInt(_cursorIndexOfAskMe);
                  if (flagValue != 0) {
                     flag = true;
                  } else {
                     flag = false;
                  }

                  _item.askMe = flag;
                  _item.time = _cursor.getLong(_cursorIndexOfTime);
                  _item.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime);
                  if (_cursor.isNull(_cursorIndexOfText)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfText);
                  }

                  _item.text = value;
                  if (_cursor.isNull(_cursorIndexOfAttachments)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfAttachments);
                  }

                  _item.attachments = value;
                  // Each Reminder is fully populated before it is appended, so no entry is left
                  // half filled.
                  _result.add(_item);
               }
            } finally {
               _cursor.close();
            }

            return _result;
         // Every int besides 0, 1 and 2, negatives included, lands here and returns a list just
         // like kinds 1 and 2.
         default:
            _cursor = this.dao.db.query(this.statement);

            try {
               // A result lacking any of these fifteen names makes getColumnIndexOrThrow throw
               // before any Reminder is built.
               int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
               int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
               int _cursorIndexOfRepeating = CursorUtil.getColumnIndexOrThrow(_cursor, "repeating");
               int _cursorIndexOfRepeatingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatingCount");
               int _cursorIndexOfChatname = CursorUtil.getColumnIndexOrThrow(_cursor, "chatname");
               int _cursorIndexOfMultiSelectJson = CursorUtil.getColumnIndexOrThrow(_cursor, "multiSelectJson");
               int _cursorIndexOfLog = CursorUtil.getColumnIndexOrThrow(_cursor, "log");
               int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
               int _cursorIndexOfIsMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMessage");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
               int _cursorIndexOfAskMe = CursorUtil.getColumnIndexOrThrow(_cursor, "askMe");
               int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
               int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
               int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
               int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
               // With an empty cursor this starts at capacity 0, and the loop below never runs.
               _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  Reminder _item = new Reminder();
                  _item.uid = _cursor.getLong(_cursorIndexOfUid);
                  _item.chatId = _cursor.getLong(_cursorIndexOfChatId);
                  _item.repeating = _cursor.getInt(_cursorIndexOfRepeating);
                  _item.repeatingCount = _cursor.getInt(_cursorIndexOfRepeatingCount);
                  String value;
                  if (_cursor.isNull(_cursorIndexOfChatname)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfChatname);
                  }

                  _item.chatname = value;
                  if (_cursor.isNull(_cursorIndexOfMultiSelectJson)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfMultiSelectJson);
                  }

                  _item.multiSelectJson = value;
                  if (_cursor.isNull(_cursorIndexOfLog)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfLog);
                  }

                  _item.log = value;
                  if (_cursor.isNull(_cursorIndexOfApp)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfApp);
                  }

                  _item.app = value;
                  int flagValue = _cursor.getInt(_cursorIndexOfIsMessage);
                  boolean flag;
                  if (flagValue != 0) {
                     flag = true;
                  } else {
                     flag = false;
                  }

                  _item.isMessage = flag;
                  // status is copied as a raw int, with no range applied to it here.
                  _item.status = _cursor.getInt(_cursorIndexOfStatus);
                  flagValue = _cursor.getInt(_cursorIndexOfAskMe);
                  if (flagValue != 0) {
                     flag = true;
                  } else {
                     flag = false;
                  }

                  _item.askMe = flag;
                  _item.time = _cursor.getLong(_cursorIndexOfTime);
                  _item.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime);
                  if (_cursor.isNull(_cursorIndexOfText)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfText);
                  }

                  _item.text = value;
                  if (_cursor.isNull(_cursorIndexOfAttachments)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfAttachments);
                  }

                  _item.attachments = value;
                  _result.add(_item);
               }
            } finally {
               // The cursor is closed before the list is returned; the Reminders hold copied
               // values read from it, not the cursor itself.
               _cursor.close();
            }

            return _result;
      }
   }

   /**
    * release is called on the statement only here, when the object is collected, never at the end of
    * call.
    */
   @Override
   public final void finalize() {
      this.statement.release();
   }
}
