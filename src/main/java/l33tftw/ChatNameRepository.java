/*
 * Reads every chat from the chat DAO as an AsyncQuery: the query runs on the IO thread and the
 * result arrives on the main thread.
 */
package l33tftw;

import com.welrinix.wasavi.db.WasaviDB;

/** The names the panel shows for chat ids. */
public final class ChatNameRepository {
    public static AsyncQuery getAll() {
        return AsyncQuery.of(() -> WasaviDB.getInstance().chatDao().getAll());
    }
}
