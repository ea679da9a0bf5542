package l33tftw;

import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Reminder;

import java.util.List;

/** Reminders and timed messages. */
public final class NoteRepository {
    /** All reminders later than now. */
    public static Task<List<Reminder>> getReminders(long now) {
        return Task.fromCallable(() -> WasaviDB.getInstance().reminderDao().getUpcoming(now));
    }

    public static Task<List<Reminder>> getChatReminders(long chatId, long now) {
        return Task.fromCallable(() -> WasaviDB.getInstance().reminderDao().getByChat(chatId, now));
    }
}
