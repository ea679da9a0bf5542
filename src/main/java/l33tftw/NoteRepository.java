/*
 * Static reads and writes for reminders. Each one is wrapped in a Task whose database work runs on
 * the IO scheduler, and nothing touches the database until the caller subscribes.
 */
package l33tftw;

import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Reminder;

import java.util.List;

/** Reminders and timed messages. */
public final class NoteRepository {
    /** All reminders later than now. */
    public static Task<List<Reminder>> getReminders(long now) {
        return Task.background(() -> WasaviDB.getInstance().reminderDao().getUpcoming(now));
    }

    public static Task<List<Reminder>> getChatReminders(long chatId, long now) {
        return Task.background(() -> WasaviDB.getInstance().reminderDao().getByChat(chatId, now));
    }

    /**
     * All the reminders are inserted inside one transaction.
     */
    public static Task<Object> insertReminders(List<Reminder> reminders) {
        return Task.background(() -> {
            WasaviDB.getInstance().runInTransaction(() -> {
                for (Reminder reminder : reminders) {
                    // Each reminder's uid is set to the row id that its insert returns, so the
                    // caller's objects carry their new ids afterwards.
                    reminder.uid = WasaviDB.getInstance().reminderDao().insert(reminder);
                }
            });
            // The Task carries no value, so the null here becomes an empty Optional.
            return null;
        });
    }

    public static Task<Integer> deleteReminders(long chatId) {
        // Resolves to the count that the DAO's deleteByChat returns.
        return Task.background(() -> WasaviDB.getInstance().reminderDao().deleteByChat(chatId));
    }
}
