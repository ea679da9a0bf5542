package l33tftw;

import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Chat;

import java.util.List;

/** Chats. */
public final class DataRepository {
    public static Task<List<Chat>> loadChats() {
        return Task.fromCallable(() -> WasaviDB.getInstance().chatDao().getAll());
    }
}
