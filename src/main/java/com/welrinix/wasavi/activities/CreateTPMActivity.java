/*
 * Screen that builds a reminder or a timed message from the text and the picked date and time. It
 * saves the entry through NoteRepository, then schedules every alarm again before closing.
 * ISREMINDER defaults to true, so an intent without it makes a reminder.
 */
package com.welrinix.wasavi.activities;

import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.sadam.NotificationScheduler;

import java.util.Calendar;
import java.util.Collections;

import l33tftw.BaseActivity;
import l33tftw.MainScheduler;
import l33tftw.NoteRepository;

/**
 * Writes a reminder (ISREMINDER) or a timed message to the chat in CHAT, for the date and time
 * picked; REMINDER_TEXT fills the text. Saving sets the alarms again.
 */
public class CreateTPMActivity extends BaseActivity {
    public Chat chat;
    public boolean isReminder;
    public EditText text;
    public DatePicker date;
    public TimePicker time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_tpm);
        chat = getIntent().getParcelableExtra("CHAT");
        isReminder = getIntent().getBooleanExtra("ISREMINDER", true);
        text = findViewById(R.id.text);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        ((TextView) findViewById(R.id.chatname)).setText(chat.getName());
        text.setText(getIntent().getStringExtra("REMINDER_TEXT"));
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    private void save() {
        // Blank or whitespace-only text is not saved, and the screen stays open.
        if (text.getText().toString().trim().isEmpty()) {
            return;
        }
        Calendar when = Calendar.getInstance();
        // DatePicker and Calendar both count months from 0, so the month passes straight through.
        // Seconds are set to 0, while milliseconds keep getInstance's current value.
        when.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute(), 0);
        Reminder reminder = new Reminder();
        reminder.chatId = chat.getId();
        // A reminder keeps the chat's display name. A timed message keeps Chat.getNumber's value,
        // for example 123 for the jid 123@host.
        reminder.chatname = isReminder ? chat.getName() : chat.getNumber();
        reminder.isMessage = !isReminder;
        reminder.text = text.getText().toString();
        // time is in epoch milliseconds, the same unit as createdTime and the now that
        // ReminderDao's reads compare against.
        reminder.time = when.getTimeInMillis();
        reminder.createdTime = System.currentTimeMillis();
        // Alarms are scheduled after the insert, so the new row is included. Only finish is moved
        // to the main scheduler.
        NoteRepository.insertReminders(Collections.singletonList(reminder))
                .then(() -> NotificationScheduler.scheduleAll(this))
                .observeOn(MainScheduler.get())
                .then(this::finish)
                .subscribe();
    }
}
