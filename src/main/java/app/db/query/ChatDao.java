/*
 * Reads and writes chat rows and reads labels. Each query method acquires a RoomSQLiteQuery and
 * binds its arguments by 1-based position. It then runs the query through ChatQuery and casts the
 * result to a list of chats or to a single Chat. Inserts go through one insert adapter made on the
 * same database.
 */
package app.db.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Chat;

import java.util.ArrayList;
import java.util.List;

/** Chats and labels. Call off the main thread. */
public final class ChatDao {
    public final WasaviDB db;
    private final WasaviInsertAdapter insertChat;

    public ChatDao(WasaviDB db) {
        this.db = db;
        this.insertChat = new WasaviInsertAdapter(db, 1);
    }

    public long insert(Chat chat) {
        return insertChat.insertAndReturnId(chat);
    }

    public List<Chat> getAll() {
        // Sorting lastEntry descending puts the chat with the latest activity first.
        return (List<Chat>) new ChatQuery(this, RoomSQLiteQuery.acquire("SELECT * FROM chats ORDER BY lastEntry DESC", 0), 0).call();
    }

    public List<Chat> findByName(String name) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM chats WHERE name = ?", 1);
        query.bindString(1, name);
        return (List<Chat>) new ChatQuery(this, query, 1).call();
    }

    /** Throws EmptyResultSetException when no chat has that id. */
    public Chat getById(long uid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM chats WHERE uid = ?", 1);
        query.bindLong(1, uid);
        return (Chat) new ChatQuery(this, query, 3).call();
    }

    public List<Label> getLabels() {
        List<Label> labels = new ArrayList<>();
        // Passing null binds no arguments. Try-with-resources closes the cursor even when reading
        // a row throws.
        try (Cursor cursor = db.query("SELECT uid, name FROM labels ORDER BY uid", null)) {
            while (cursor.moveToNext()) {
                // Column 1 is name and column 0 is uid, in the order of the select list, so
                // changing that list means changing these indexes.
                Label label = new Label(cursor.getString(1));
                label.labelId = cursor.getLong(0);
                labels.add(label);
            }
        }
        return labels;
    }
}
