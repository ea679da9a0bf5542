/*
 * Chat queries and saves as background Tasks, plus a name check for contact entries.
 */
package l33tftw;

import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Chat;

import java.util.List;

/** Chats. */
public final class DataRepository {
    public static Task<List<Chat>> loadChats() {
        return Task.background(() -> WasaviDB.getInstance().chatDao().getAll());
    }

    public static Task<List<Chat>> getChats() {
        // Same as loadChats.
        return loadChats();
    }

    public static Task<List<Chat>> findByName(String name) {
        return Task.background(() -> WasaviDB.getInstance().chatDao().findByName(name));
    }

    /** Inserts a new chat or replaces the stored one; gives its row id. */
    public static Task<Long> save(Chat chat) {
        return Task.background(() -> WasaviDB.getInstance().chatDao().insert(chat));
    }

    /** The contact's name, or null when it has none. */
    public static String getDisplayName(ContactEntry entry) {
        String name = entry.getName();
        // Blank names become null and others come back untrimmed: "  " gives null, while " Ann"
        // stays " Ann".
        return name == null || name.trim().isEmpty() ? null : name;
    }
}
