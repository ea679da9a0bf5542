/*
 * Shows an export dialog that counts what can be exported, either for one chat passed as the
 * "CHAT" extra or for all data when there is none, and enables each checkbox only when its count
 * is above zero. On every resume the lists are reset and a callback chain runs: notes load first,
 * their callback starts the reminder load, and the reminders are split by isTms into reminders and
 * tms. In the all-data path a chat load then updates the checkboxes; in the one-chat path the
 * reminder callback updates them itself. Every load is held in one DisposableBag, which is cleared
 * on resume and disposed in onDestroy.
 */
package com.welrinix.wasavi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.StickyItem;
import com.welrinix.wasavi.views.ClearFocusEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import l33tftw.AppLock;
import l33tftw.BaseActivity;
import l33tftw.ChatRepository;
import l33tftw.ContextHelper;
import l33tftw.DataRepository;
import l33tftw.DisposableBag;
import l33tftw.IoScheduler;
import l33tftw.MainScheduler;
import l33tftw.NoteRepository;
import l33tftw.Preferences;
import l33tftw.Task;
import org.apache.commons.collections4.CollectionUtils;

public class ExportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily by getCompositeSubscription; every load is added here, so clearing it cancels
     * whatever part of the chain is still pending.
     */
    public DisposableBag compositeSubscription;

    public List<StickyItem> notes;
    /**
     * reminders and tms both receive the same loaded list and are then filtered in place, so each
     * reminder ends up in exactly one of them depending on isTms.
     */
    public List<Reminder> reminders;
    public List<Reminder> tms;

    public View step1;
    public View step2;
    public TextView export;
    public View share;
    public CheckBox noteCheck;
    public CheckBox remCheck;
    public CheckBox tmsCheck;
    public ImageView cancel;
    public List<Chat> chats;
    public Chat chat;

    /**
     * Runs on the IO scheduler because loadAll observes on it. The filter removes hidden notes
     * from the passed list itself, so with 5 loaded notes of which 2 are hidden, notes gains 3.
     */
    private void onNotesLoaded(List<StickyItem> result) {
        if (isFinishing()) {
            return;
        }

        CollectionUtils.filter(result, input -> !input.isHidden());
        notes.addAll(result);

        // The current time in milliseconds is passed to the reminder query, and its result
        // continues the chain in onRemindersLoaded.
        getCompositeSubscription().add(NoteRepository.getReminders(Calendar.getInstance().getTimeInMillis())
                .onSuccess(this::onRemindersLoaded)
                .subscribeOn(IoScheduler.get())
                .subscribe());
    }

    /**
     * Last step of the all-data chain, observed on the main scheduler so it can update views. It
     * runs after notes and reminders are in place, so the counts shown are final.
     */
    private void onChatsLoaded(List<Chat> result) {
        chats.addAll(result);

        // The count is appended after the translated label, so with 3 reminders the box reads the
        // label followed by " (3)"; a count of zero greys and disables the box so it cannot be
        // picked.
        remCheck.setText(String.format(getString(R.string.reminders) + " (%d)", reminders.size()));
        if (reminders.size() > 0) {
            remCheck.setEnabled(true);
            remCheck.setTextColor(ContextHelper.getColor(this, R.color.colorPrimary));
        } else {
            remCheck.setTextColor(ContextHelper.getColor(this, R.color.grey));
            remCheck.setEnabled(false);
        }

        tmsCheck.setText(String.format(getString(R.string.tms) + " (%d)", tms.size()));
        if (tms.size() > 0) {
            tmsCheck.setEnabled(true);
            tmsCheck.setTextColor(ContextHelper.getColor(this, R.color.colorPrimary));
        } else {
            tmsCheck.setTextColor(ContextHelper.getColor(this, R.color.grey));
            tmsCheck.setEnabled(false);
        }

        noteCheck.setText(String.format(getString(R.string.allnotes) + " (%d)", notes.size()));
        if (notes.size() > 0) {
            noteCheck.setEnabled(true);
            noteCheck.setTextColor(ContextHelper.getColor(this, R.color.colorPrimary));
        } else {
            noteCheck.setTextColor(ContextHelper.getColor(this, R.color.grey));
            noteCheck.setEnabled(false);
        }

        // Export is enabled when any of notes, reminders or timed messages can be checked.
        if (!noteCheck.isEnabled() && !remCheck.isEnabled() && !tmsCheck.isEnabled()) {
            export.setEnabled(false);
        } else {
            export.setEnabled(true);
        }
    }

    /**
     * Splits the loaded list in two: 5 reminders of which 2 have isTms set leave 3 in reminders
     * and 2 in tms. The chat load that follows triggers the checkbox update.
     */
    private void onRemindersLoaded(List<Reminder> result) {
        if (isFinishing()) {
            return;
        }

        reminders.addAll(result);
        tms.addAll(result);

        CollectionUtils.filter(reminders, input -> !input.isTms());
        CollectionUtils.filter(tms, input -> input.isTms());

        getCompositeSubscription().add(DataRepository.loadChats()
                .observeOn(MainScheduler.get())
                .onSuccess(this::onChatsLoaded)
                .subscribeOn(IoScheduler.get()).subscribe()
        );

    }

    /**
     * Same split as onRemindersLoaded, but for one chat; it updates the checkboxes itself because
     * the one-chat path loads no chat list.
     */
    private void onChatRemindersLoaded(List<Reminder> result) {
        if (isFinishing()) {
            return;
        }

        reminders.addAll(result);
        tms.addAll(result);

        CollectionUtils.filter(reminders, input -> !input.isTms());
        CollectionUtils.filter(tms, input -> input.isTms());

        remCheck.setText(String.format(getString(R.string.reminders) + " (%d)", reminders.size()));
        if (reminders.size() > 0) {
            remCheck.setEnabled(true);
            remCheck.setTextColor(ContextHelper.getColor(this, R.color.colorPrimary));
        } else {
            remCheck.setTextColor(ContextHelper.getColor(this, R.color.grey));
            remCheck.setEnabled(false);
        }

        tmsCheck.setText(String.format(getString(R.string.tms) + " (%d)", tms.size()));
        if (tms.size() > 0) {
            tmsCheck.setEnabled(true);
            tmsCheck.setTextColor(ContextHelper.getColor(this, R.color.colorPrimary));
        } else {
            tmsCheck.setTextColor(ContextHelper.getColor(this, R.color.grey));
            tmsCheck.setEnabled(false);
        }

        noteCheck.setText(String.format(getString(R.string.allnotes) + " (%d)", notes.size()));
        if (notes.size() > 0) {
            noteCheck.setEnabled(true);
            noteCheck.setTextColor(ContextHelper.getColor(this, R.color.colorPrimary));
        } else {
            noteCheck.setTextColor(ContextHelper.getColor(this, R.color.grey));
            noteCheck.setEnabled(false);
        }

        if (!noteCheck.isEnabled() && !remCheck.isEnabled() && !tmsCheck.isEnabled()) {
            export.setEnabled(false);
        } else {
            export.setEnabled(true);
        }

    }

    /**
     * Runs on the IO scheduler because loadChat observes on it; hidden notes are filtered out
     * before the chat's reminders are requested by chat id and the current time.
     */
    private void onChatNotesLoaded(List<StickyItem> result) {
        if (isFinishing()) {
            return;
        }

        CollectionUtils.filter(result, input -> !input.isHidden());
        this.notes.addAll(result);

        // The chat reminders are observed on the main scheduler because onChatRemindersLoaded
        // touches views.
        getCompositeSubscription().add(
                NoteRepository.getChatReminders(chat.getId(), Calendar.getInstance().getTimeInMillis())
                        .observeOn(MainScheduler.get()).onSuccess(this::onChatRemindersLoaded).subscribe()
        );

    }

    /**
     * When Preferences reports locked, getAllNotes is used, otherwise getNotes; both run and
     * deliver on the IO scheduler.
     */
    public final void loadAll() {
        Task<List<StickyItem>> task;
        if (Preferences.getInstance().isLocked()) {
            task = ChatRepository.getAllNotes();
        } else {
            task = ChatRepository.getNotes();

        }
        getCompositeSubscription().add(
                task
                        .onSuccess(this::onNotesLoaded)
                        .subscribeOn(IoScheduler.get())
                        .observeOn(IoScheduler.get())
                        .subscribe()
        );
    }

    /**
     * Same locked/unlocked choice for the one chat; chat must be non-null, which onPostResume
     * checks before calling this.
     */
    public final void loadChat() {
        Task<List<StickyItem>> task;
        if (Preferences.getInstance().isLocked()) {
            task = ChatRepository.getAllChatNotes(chat);

        } else {
            task = ChatRepository.getChatNotes(chat, 2);

        }
        getCompositeSubscription().add(
                task
                        .onSuccess(this::onChatNotesLoaded)
                        .subscribeOn(IoScheduler.get())
                        .observeOn(IoScheduler.get())
                        .subscribe()
        );

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_activity);
        // Keeps the activity open when the user touches outside it.
        setFinishOnTouchOutside(false);
        Intent i = getIntent();

        TextView tv = (TextView) findViewById(R.id.chatname);
        EditText result = (EditText) findViewById(R.id.result);
        noteCheck = (CheckBox) findViewById(R.id.notes);
        remCheck = (CheckBox) findViewById(R.id.reminders);
        RadioGroup exportOptions = (RadioGroup) findViewById(R.id.exportoptions);
        ClearFocusEditText password = (ClearFocusEditText) findViewById(R.id.password);
        tmsCheck = (CheckBox) findViewById(R.id.tms);
        View passwordCont = findViewById(R.id.passwordCont);
        cancel = (ImageView) findViewById(R.id.cancel);
        export = (TextView) findViewById(R.id.export);
        share = findViewById(R.id.share);

        export.setOnClickListener(this);
        cancel.setOnClickListener(this);
        share.setOnClickListener(this);

        // Export stays disabled until the counts arrive and at least one checkbox has been
        // enabled.
        export.setEnabled(false);
        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);
        // A missing "CHAT" extra selects the all-data mode, shown with the alldata label and
        // loaded through loadAll.
        chat = i.getParcelableExtra("CHAT");
        tv.setText(chat != null ? chat.getName() : getString(R.string.alldata));

    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        if (AppLock.isLocked()) AppLock.clear();
        // The lists are recreated on every resume, and an earlier load still running is cancelled,
        // so counts do not add up across resumes. The callbacks add to these lists, so loading
        // starts only after all of them are set.
        notes = new ArrayList<>();
        // Every resume returns the dialog to its first step, with share hidden and export shown.
        step1.setVisibility(View.VISIBLE);
        step2.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        export.setVisibility(View.VISIBLE);
        reminders = new ArrayList<>();
        tms = new ArrayList<>();
        chats = new ArrayList<>();
        getCompositeSubscription().clear();

        if (chat != null) {
            loadChat();
        } else {
            loadAll();
        }

    }


    @Override
    public void onDestroy() {
        // The null check is needed because the bag exists only after getCompositeSubscription was
        // first called.
        if (compositeSubscription != null) {
            compositeSubscription.clear();
            if (!compositeSubscription.isDisposed()) {
                compositeSubscription.dispose();
            }
        }
        super.onDestroy();
    }

    /**
     * Creates the bag on first use, so callers never receive null.
     */
    public DisposableBag getCompositeSubscription() {
        if (compositeSubscription == null) {
            compositeSubscription = new DisposableBag();
        }
        return compositeSubscription;
    }

    @Override
    public void onClick(View v) {
        // Export hands this activity to MainActivity.exportData; cancel just finishes the
        // activity.
        switch (v.getId()) {
            case R.id.export: {
                MainActivity.exportData(ExportActivity.this);
            }
            break;
            case R.id.cancel: {
                finish();

            }
            break;

        }
    }
}
