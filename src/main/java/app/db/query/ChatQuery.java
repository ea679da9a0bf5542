/*
 * Runs one prepared query through the dao's db field and turns the resulting rows into Chat
 * objects. The constructor fixes the dao, the statement and an integer kind; call then opens a
 * cursor, resolves each column index by name, copies every column of each row into a fresh Chat,
 * and closes the cursor in a finally block. All four branches map the columns in the same way, so
 * which chats come back is decided by the SQL in the statement the caller supplies. The statement
 * stays bound to the instance across calls and is released only by finalize.
 */
package app.db.query;

import android.database.Cursor;

import com.welrinix.wasavi.db.models.Chat;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

// Kinds 0 to 2 return every matching chat; any other kind returns the first row and throws when there is none.
public final class ChatQuery implements Callable {
   /**
    * Read only by the switch in call: 0, 1 and 2 build a list, and every other int, negatives
    * included, takes the single-row path.
    */
   public final int kind;
   /**
    * Shared by every call on this instance. The query is run again from it each time, so each call
    * sees whatever arguments are bound to it at that moment.
    */
   public final RoomSQLiteQuery statement;
   /**
    * Only its db field is used, as the object that runs the statement and hands back a Cursor.
    */
   public final ChatDao dao;

   /**
    * The statement is held for the object's whole lifetime. call never releases it, so call can
    * run again on the same instance.
    */
   public ChatQuery(ChatDao dao, RoomSQLiteQuery statement, int kind) {
      // Nothing is checked here, so a null dao only shows up once call dereferences it.
      this.kind = kind;
      this.dao = dao;
      this.statement = statement;
   }

   /**
    * release is called on the statement only here, when the object is collected, never at the end of
    * call.
    */
   @Override
   public final void finalize() {
      this.statement.release();
   }

   @Override
   public final Object call() {
      // Filled by the list branches and returned after the switch. The default branch returns its
      // own value and never reaches that return.
      ArrayList _result;
      switch(this.kind) {
         case 0:
            // The query runs before the try, so if it throws there is no cursor yet and the
            // finally block is never entered.
            Cursor _cursor = this.dao.db.query(this.statement);

            try {
               // Indices are looked up by column name once, before the row loop, so the SELECT may
               // list columns in any order. A result lacking any of these ten names makes
               // getColumnIndexOrThrow throw, and the finally block still closes the cursor.
               int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfLastEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEntry");
               int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
               int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
               int _cursorIndexOfCname = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
               int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
               int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
               int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
               int _cursorIndexOfGroupLink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupLink");
               // The row count only sizes the list up front. For an empty result the list starts
               // at capacity 0 and is returned empty rather than null.
               _result = new ArrayList(_cursor.getCount());

               // The cursor starts before the first row, so the first moveToNext lands on row 0.
               // With 3 rows the loop adds 3 chats and stops when the fourth call returns false.
               while(true) {
                  if (!_cursor.moveToNext()) {
                     break;
                  }

                  // A new Chat for each row, so list entries never share state.
                  Chat _item = new Chat();
                  // uid, lastEntry, isGroup, priority and contactId are read as numbers without an
                  // isNull check; only the text columns are tested.
                  _item.uid = _cursor.getLong(_cursorIndexOfUid);
                  // One local holds every text column in turn. Each field is assigned before the
                  // next isNull check overwrites it, so keep that order when adding a column.
                  String value;
                  // An SQL NULL in name becomes a Java null instead of being read through
                  // getString.
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfName);
                  }

                  _item.name = value;
                  _item.lastEntry = _cursor.getLong(_cursorIndexOfLastEntry);
                  // SQLite has no boolean type, so isGroup arrives as an integer: 0 gives false
                  // and any other value, such as 1 or -1, gives true.
                  int isGroupValue = _cursor.getInt(_cursorIndexOfIsGroup);
                  boolean isGroup;
                  if (isGroupValue != 0) {
                     isGroup = true;
                  } else {
                     isGroup = false;
                  }

                  _item.isGroup = isGroup;
                  if (_cursor.isNull(_cursorIndexOfCid)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfCid);
                  }

                  _item.cid = value;
                  if (_cursor.isNull(_cursorIndexOfCname)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfCname);
                  }

                  _item.cname = value;
                  if (_cursor.isNull(_cursorIndexOfApp)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfApp);
                  }

                  _item.app = value;
                  _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                  _item.contactId = _cursor.getInt(_cursorIndexOfContactId);
                  if (_cursor.isNull(_cursorIndexOfGroupLink)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfGroupLink);
                  }

                  _item.groupLink = value;
                  // Rows are appended in cursor order, so any ORDER BY in the statement carries
                  // straight into the list.
                  _result.add(_item);
               }
            } finally {
               // Closing in finally releases the cursor even when a column lookup or a read throws
               // midway, and the partly built list is discarded.
               _cursor.close();
            }
            // break leads to the shared return of _result below the switch.
            break;
         // Kind 1 runs the same column mapping as kind 0; only the statement the caller pairs with
         // it changes which chats are selected.
         case 1:
            _cursor = this.dao.db.query(this.statement);

            try {
               // Indices are resolved again for each new cursor; nothing is cached between calls
               // or between branches.
               int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfLastEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEntry");
               int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
               int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
               int _cursorIndexOfCname = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
               int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
               int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
               int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
               int _cursorIndexOfGroupLink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupLink");
               // Capacity equals the row count, so adding every row never has to grow the list.
               _result = new ArrayList(_cursor.getCount());

               while(true) {
                  if (!_cursor.moveToNext()) {
                     break;
                  }

                  Chat _item = new Chat();
                  // Same primitive reads as in kind 0: no null test before getLong or getInt.
                  _item.uid = _cursor.getLong(_cursorIndexOfUid);
                  String value;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfName);
                  }

                  _item.name = value;
                  _item.lastEntry = _cursor.getLong(_cursorIndexOfLastEntry);
                  int isGroupValue = _cursor.getInt(_cursorIndexOfIsGroup);
                  boolean isGroup;
                  if (isGroupValue != 0) {
                     isGroup = true;
                  } else {
                     isGroup = false;
                  }

                  _item.isGroup = isGroup;
                  if (_cursor.isNull(_cursorIndexOfCid)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfCid);
                  }

                  _item.cid = value;
                  if (_cursor.isNull(_cursorIndexOfCname)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfCname);
                  }

                  _item.cname = value;
                  if (_cursor.isNull(_cursorIndexOfApp)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfApp);
                  }

                  _item.app = value;
                  _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                  _item.contactId = _cursor.getInt(_cursorIndexOfContactId);
                  if (_cursor.isNull(_cursorIndexOfGroupLink)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfGroupLink);
                  }

                  _item.groupLink = value;
                  _result.add(_item);
               }
            } finally {
               _cursor.close();
            }
            break;
         // Kind 2 has the same body as kinds 0 and 1, so any column added to the Chat mapping has
         // to be added in all four branches.
         case 2:
            _cursor = this.dao.db.query(this.statement);

            try {
               int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfLastEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEntry");
               int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
               int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
               int _cursorIndexOfCname = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
               int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
               int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
               int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
               int _cursorIndexOfGroupLink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupLink");
               // An empty cursor yields an empty list here; it does not throw like the default
               // branch.
               _result = new ArrayList(_cursor.getCount());

               while(true) {
                  if (!_cursor.moveToNext()) {
                     break;
                  }

                  Chat _item = new Chat();
                  _item.uid = _cursor.getLong(_cursorIndexOfUid);
                  String value;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfName);
                  }

                  _item.name = value;
                  _item.lastEntry = _cursor.getLong(_cursorIndexOfLastEntry);
                  int isGroupValue = _cursor.getInt(_cursorIndexOfIsGroup);
                  boolean isGroup;
                  if (isGroupValue != 0) {
                     isGroup = true;
                  } else {
                     isGroup = false;
                  }

                  _item.isGroup = isGroup;
                  if (_cursor.isNull(_cursorIndexOfCid)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfCid);
                  }

                  _item.cid = value;
                  if (_cursor.isNull(_cursorIndexOfCname)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfCname);
                  }

                  _item.cname = value;
                  if (_cursor.isNull(_cursorIndexOfApp)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfApp);
                  }

                  _item.app = value;
                  _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                  _item.contactId = _cursor.getInt(_cursorIndexOfContactId);
                  if (_cursor.isNull(_cursorIndexOfGroupLink)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfGroupLink);
                  }

                  _item.groupLink = value;
                  // Each Chat is fully populated before it is added, so the list never holds a
                  // half-filled entry.
                  _result.add(_item);
               }
            } finally {
               _cursor.close();
            }
            break;
         // Any kind other than 0, 1 or 2, negatives included, maps a single Chat.
         default:
            _cursor = this.dao.db.query(this.statement);

            // Declared outside the try so the value survives the finally block and can be returned
            // after it.
            Chat _chat;
            try {
               int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfLastEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEntry");
               int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
               int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
               int _cursorIndexOfCname = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
               int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
               int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
               int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
               int _cursorIndexOfGroupLink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupLink");
               // moveToFirst reads only row 0. If the statement yields 5 rows, rows 1 to 4 are
               // ignored.
               if (_cursor.moveToFirst()) {
                  Chat _result_1 = new Chat();
                  _result_1.uid = _cursor.getLong(_cursorIndexOfUid);
                  String value;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfName);
                  }

                  _result_1.name = value;
                  _result_1.lastEntry = _cursor.getLong(_cursorIndexOfLastEntry);
                  int isGroupValue = _cursor.getInt(_cursorIndexOfIsGroup);
                  boolean isGroup;
                  // Same rule as the list branches: 0 is false and every nonzero integer is true.
                  if (isGroupValue != 0) {
                     isGroup = true;
                  } else {
                     isGroup = false;
                  }

                  _result_1.isGroup = isGroup;
                  if (_cursor.isNull(_cursorIndexOfCid)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfCid);
                  }

                  _result_1.cid = value;
                  if (_cursor.isNull(_cursorIndexOfCname)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfCname);
                  }

                  _result_1.cname = value;
                  if (_cursor.isNull(_cursorIndexOfApp)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfApp);
                  }

                  _result_1.app = value;
                  _result_1.priority = _cursor.getInt(_cursorIndexOfPriority);
                  _result_1.contactId = _cursor.getInt(_cursorIndexOfContactId);
                  if (_cursor.isNull(_cursorIndexOfGroupLink)) {
                     value = null;
                  } else {
                     value = _cursor.getString(_cursorIndexOfGroupLink);
                  }

                  _result_1.groupLink = value;
                  // Set only after every field is copied, so a read that throws leaves _chat
                  // unassigned and nothing is returned.
                  _chat = _result_1;
               } else {
                  _chat = null;
               }

               // An empty result raises EmptyResultSetException with the statement SQL appended, instead of
               // returning null. The finally block still closes the cursor first.
               if (_chat == null) {
                  throw new EmptyResultSetException("Query returned empty result set: " + this.statement.getSql());
               }
            } finally {
               // Runs after the empty-result throw as well, so no path out of this branch leaves
               // the cursor open.
               _cursor.close();
            }

            // Reached only with a non-null Chat, because the empty case throws before control gets
            // here.
            return _chat;
      }

      // Only the list kinds get here; the value is never null, though it may be empty.
      return _result;
   }
}
