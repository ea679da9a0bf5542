/*
 * Builds AsyncQuery objects for a chat's notes and tasks through the sticky DAO, keyed by the
 * chat's id.
 */
package l33tftw;

import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.StickyItem;

/** A chat's notes and tasks, for the panel. */
public final class StickyRepository {
    public static AsyncQuery getItems(Chat chat) {
        // chat.getId is read when the query runs, not when it is built.
        return AsyncQuery.of(() -> WasaviDB.getInstance().stickyDao().getByChat(chat.getId()));
    }

    public static AsyncQuery getItemsExcludingStatus(Chat chat, int status) {
        // Lists the chat's items whose status differs from the one given; for example, 2 leaves
        // out the items StickyAdapter shows as checked.
        return AsyncQuery.of(() -> WasaviDB.getInstance().stickyDao().getByChatExcludingStatus(chat.getId(), status));
    }

    public static AsyncQuery update(StickyItem item) {
        // Saving an edited item goes through the DAO's insert, the same call used for a new item.
        return AsyncQuery.run(() -> WasaviDB.getInstance().stickyDao().insert(item));
    }

    public static AsyncQuery delete(StickyItem item) {
        return AsyncQuery.run(() -> WasaviDB.getInstance().stickyDao().delete(item));
    }
}
