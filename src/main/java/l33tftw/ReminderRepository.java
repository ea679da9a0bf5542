/*
 * Builds AsyncQuery objects that read or delete a chat's reminders through the reminder DAO.
 */
package l33tftw;

import com.welrinix.wasavi.db.WasaviDB;

/** A chat's reminders, for the panel. */
public final class ReminderRepository {
    public static AsyncQuery getAll(long chatId) {
        // Long.MIN_VALUE as the lower bound lets every reminder of the chat through, whatever its
        // time.
        return getFrom(chatId, Long.MIN_VALUE);
    }

    /** The chat's reminders later than time. */
    public static AsyncQuery getFrom(long chatId, long time) {
        // chatId and time are captured here and only read when the query runs.
        return AsyncQuery.of(() -> WasaviDB.getInstance().reminderDao().getByChat(chatId, time));
    }

    public static AsyncQuery delete(long reminderId) {
        return AsyncQuery.run(() -> WasaviDB.getInstance().reminderDao().delete(reminderId));
    }
}
