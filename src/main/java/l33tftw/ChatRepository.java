/*
 * Sticky reads and writes, each wrapped in a Task.background call around the sticky DAO.
 */
package l33tftw;

import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.StickyItem;

import java.util.List;

/** Notes and tasks (stickies). */
public final class ChatRepository {
    /** Every sticky that is not private. */
    public static Task<List<StickyItem>> getNotes() {
        return Task.background(() -> WasaviDB.getInstance().stickyDao().getVisible());
    }

    public static Task<List<StickyItem>> getAllNotes() {
        return Task.background(() -> WasaviDB.getInstance().stickyDao().getAll());
    }

    /** The chat's stickies whose status is not excludedStatus. */
    public static Task<List<StickyItem>> getChatNotes(Chat chat, int excludedStatus) {
        // chat.getId() is called inside the lambda, so the id is read when the query runs.
        return Task.background(() -> WasaviDB.getInstance().stickyDao().getByChatExcludingStatus(chat.getId(), excludedStatus));
    }

    public static Task<List<StickyItem>> getAllChatNotes(Chat chat) {
        return Task.background(() -> WasaviDB.getInstance().stickyDao().getByChat(chat.getId()));
    }

    public static Task<Object> insertNotes(List<StickyItem> notes) {
        return Task.background(() -> {
            // One transaction, so either every note is inserted or, if one insert fails, none
            // stay.
            WasaviDB.getInstance().runInTransaction(() -> {
                for (StickyItem note : notes) {
                    // The new row id is written back into each note, so the caller's list holds
                    // the ids once this finishes.
                    note.uid = WasaviDB.getInstance().stickyDao().insert(note);
                }
            });
            return null;
        });
    }

    public static Task<Integer> deleteNotes(long chatId) {
        return Task.background(() -> WasaviDB.getInstance().stickyDao().deleteByChat(chatId));
    }
}
