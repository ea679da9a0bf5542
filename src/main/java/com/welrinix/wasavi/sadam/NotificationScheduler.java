/*
 * Schedules reminder notifications through AlarmManager and delivers them. scheduleAll loads the
 * reminders from now on and sets one wake-up alarm each. Each alarm points back at this receiver,
 * with the reminder's id as an extra. When one fires, onReceive reloads the reminder off the main
 * thread and posts it through notify, so a reminder deleted since then shows nothing.
 */
package com.welrinix.wasavi.sadam;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Reminder;

import l33tftw.IoScheduler;
import l33tftw.NoteRepository;
import l33tftw.Task;

/**
 * Sets an alarm for every upcoming reminder. The alarm comes back here as a broadcast, which posts
 * a notification with the reminder's text if the reminder still exists.
 */
public class NotificationScheduler extends BroadcastReceiver {
    static final String REMINDER_ID = "REMINDER_ID";
    static final String CHANNEL = "reminders";

    public static void scheduleAll(Context context) {
        // Kept because the callback runs after this method returns.
        Context app = context.getApplicationContext();
        NoteRepository.getReminders(System.currentTimeMillis())
                .onSuccess(reminders -> {
                    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                    for (Reminder reminder : reminders) {
                        // Setting an alarm with an equal PendingIntent replaces the earlier one,
                        // so calling this again does not stack duplicate alarms for the same
                        // reminder.
                        alarms.set(AlarmManager.RTC_WAKEUP, reminder.time, alarm(app, reminder.uid));
                    }
                })
                .subscribe();
    }

    public static void reschedule(Context context) {
        scheduleAll(context);
    }

    static PendingIntent alarm(Context context, long reminderId) {
        Intent intent = new Intent(context, NotificationScheduler.class).putExtra(REMINDER_ID, reminderId);
        // The request code is the id cast to int, giving each reminder its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extra of an existing one.
        return PendingIntent.getBroadcast(context, (int) reminderId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(REMINDER_ID, -1);
        // goAsync keeps the broadcast alive past onReceive; doFinally below calls finish on
        // success and on error alike.
        PendingResult result = goAsync();
        Task.fromCallable(() -> WasaviDB.getInstance().reminderDao().getById(id))
                .subscribeOn(IoScheduler.get())
                .onSuccess(reminder -> {
                    if (reminder != null) {
                        notify(context, reminder);
                    }
                })
                .doFinally(result::finish)
                .subscribe();
    }

    static void notify(Context context, Reminder reminder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists leaves its importance as it was, so doing it
            // before every post changes nothing after the first.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Reminders", NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify((int) reminder.uid, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(reminder.getContact())
                .setContentText(reminder.text)
                .setAutoCancel(true)
                .build());
    }
}
