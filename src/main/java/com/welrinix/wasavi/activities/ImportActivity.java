/*
 * Imports pasted, optionally password-protected text into a chat: the text is parsed into notes
 * and reminders, listed for review, and on save written to the database under the chosen chat. On
 * resume it loads labels into a name lookup, then saved chats, then, with permissions, phone
 * contacts, which together fill the chat autocomplete. Saving runs as a callback chain: find or
 * insert the chat, optionally delete its notes and reminders, then saveItems inserts notes before
 * reminders and finishes, scheduling notifications when reminders were inserted. All asynchronous
 * work is held in one DisposableBag, cleared and disposed in onDestroy.
 */
package com.welrinix.wasavi.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.StickyItem;
import com.welrinix.wasavi.sadam.NotificationScheduler;
import com.welrinix.wasavi.views.ClearFocusEditText;
import com.welrinix.wasavi.views.InstantAutoComplete;

import java.util.ArrayList;
import java.util.List;

import l33tftw.Actions;
import l33tftw.AppLock;
import l33tftw.BaseActivity;
import l33tftw.ChatItem;
import l33tftw.ChatLoader;
import l33tftw.ChatRepository;
import l33tftw.ChatSuggestionAdapter;
import l33tftw.ContactChat;
import l33tftw.ContactEntry;
import l33tftw.ContactField;
import l33tftw.ContactQuery;
import l33tftw.ContextHelper;
import l33tftw.DataRepository;
import l33tftw.Dialogs;
import l33tftw.DisposableBag;
import l33tftw.EmptyResultException;
import l33tftw.ImportItem;
import l33tftw.Importer;
import l33tftw.IoScheduler;
import l33tftw.ItemListAdapter;
import l33tftw.ItemListener;
import l33tftw.LabelItem;
import l33tftw.MainScheduler;
import l33tftw.NameLookup;
import l33tftw.NoteRepository;
import l33tftw.Notifier;
import l33tftw.PhoneUtils;
import l33tftw.Task;

public class ImportActivity extends BaseActivity implements View.OnClickListener, NameLookup,
        ItemListener {
    /**
     * When checked, the chat's existing notes and then its reminders are deleted before the
     * imported items are saved.
     */
    public CheckBox clear;

    public ClearFocusEditText password;
    public ClearFocusEditText data;
    public ImageView cancel;
    public DisposableBag compositeSubscription;

    public View save;
    /**
     * The same list object is handed to ItemListAdapter in setupViews, so parse results added to
     * it appear after notifyChanged; it only exists once the chat load has finished.
     */
    public List<ImportItem> mItems;
    public View importData;

    public ItemListAdapter adapter;

    public InstantAutoComplete filter;
    public ChatSuggestionAdapter chatSuggestionAdapter;
    public View step1;
    public View step2;
    /**
     * Starts as the "REMINDER_TEXT" intent extra and is replaced by the field's text on each
     * import click.
     */
    public String importText;
    /**
     * Set from the return value of Importer.parse; when true, save skips the chat check and the
     * bottom area is hidden after parsing.
     */
    public boolean incomplete = false;
    /**
     * Label id to name, filled in onLabelsLoaded and read by getContactName.
     */
    public LongSparseArray<String> nameLookup;
    /**
     * Saved chats followed by ContactChats built from phone contacts; shared with the suggestion
     * adapter and with the contact matching in saveItems.
     */
    public List<ChatItem> chatsList;
    public Chat chat;
    /**
     * Null when the password field is empty, otherwise its text.
     */
    public String pwd;

    /**
     * Splits mItems into notes and reminders: notes and reminders without isTms take the selected
     * chat's id, while isTms reminders are matched to a contact or chat by their contact text.
     * Notes are inserted first and reminders after them in onNotesSaved; with no notes the
     * reminders are inserted alone; when both lists are empty no insert is started.
     */
    public final void saveItems() {
        List<StickyItem> chatItems = new ArrayList<>();
        List<Reminder> reminders = new ArrayList<>();

        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof Reminder) {
                Reminder reminder = ((Reminder) mItems.get(i));
                if (reminder.isTms()) {
                    // Resolve the reminder's contact against known contacts and chats
                    boolean found = false;
                    // The first match wins, and saved chats come before contacts in chatsList. A
                    // ContactChat matches on number or display name ignoring case and rewrites the
                    // contact to the display name; a Chat matches on name and also sets the chat
                    // id.
                    for (int p = 0; p < chatsList.size(); p++) {
                        if (chatsList.get(p) instanceof ContactChat) {
                            ContactChat contactChat = ((ContactChat) chatsList.get(p));
                            if (contactChat.getNumber().equalsIgnoreCase(reminder.getContact())
                                    || contactChat.getDisplayName().equalsIgnoreCase(reminder.getContact())) {
                                found = true;
                                reminder.setContact(contactChat.getDisplayName());
                                break;
                            }
                        } else {
                            Chat contactChat = ((Chat) chatsList.get(p));
                            if (contactChat.getName().equalsIgnoreCase(reminder.getContact())) {
                                found = true;
                                reminder.setContact(contactChat.getName());
                                reminder.setChatId(contactChat.getId());
                                break;
                            }
                        }

                    }
                    if (!found) {
                        // A contact starting with a digit is taken as a number without country code
                        try {
                            // parseInt throws for a non-digit first character, and charAt throws
                            // for an empty contact; both land in the catch, which leaves the
                            // contact unchanged. If getCountryCode returns 49, "1701234" becomes
                            // "+491701234".
                            Integer.parseInt("" + reminder.getContact().charAt(0));
                            reminder.setContact("+" + PhoneUtils.getCountryCode(this) +
                                    reminder.getContact());
                        } catch (Exception e) {
                            reminder.setContact(reminder.getContact());
                        }
                    }
                } else {
                    // Reminders without isTms are always bound to the selected chat.
                    reminder.setChatId(chat.getId());
                }
                reminders.add(reminder);
            } else {
                // Anything in mItems that is not a Reminder is treated as a StickyItem.
                StickyItem sticky = (StickyItem) mItems.get(i);
                sticky.setChatId((chat.getId()));
                chatItems.add(sticky);
            }
        }

        if (chatItems.size() > 0) {
            // The reminders list is captured by the lambda so onNotesSaved can insert it once the
            // notes are stored.
            getCompositeSubscription().add(ChatRepository.insertNotes(chatItems).then(
                    () -> onNotesSaved(reminders))
                    .subscribe());
        } else if (reminders.size() > 0) {
            getCompositeSubscription().add(NoteRepository.insertReminders(reminders)
                    .then(this::onRemindersOnlySaved).subscribe());
        }

    }

    /**
     * End of the clearing chain for a chat found by name: both its notes and reminders are gone,
     * so the import can be saved.
     */
    private void onFoundChatRemindersCleared() {
        if (isFinishing()) {
            return;
        }
        saveItems();
    }

    private void onRemindersCleared() {
        if (isFinishing()) {
            return;
        }
        saveItems();
    }

    /**
     * After the found chat's notes are deleted, its reminders are deleted by chat id before
     * saving.
     */
    private void onFoundChatNotesCleared() {
        if (isFinishing()) {
            return;
        }
        getCompositeSubscription().add(
                NoteRepository.deleteReminders(chat.getId())
                        .onComplete(() -> onFoundChatRemindersCleared()).subscribe());
    }

    /**
     * The row id returned by the insert is stored on the chat before saveItems reads chat.getId()
     * for every item.
     */
    private void onChatInserted(Long result) {
        if (isFinishing()) {
            return;
        }
        chat.setRowId(result);
        saveItems();
    }

    /**
     * Only the findByName lookup reports its errors here; the failure is logged and shown as a
     * long toast.
     */
    private void onSaveError(Throwable e) {
        Notifier.logError("ImportActivity", e);
        Notifier.toast(this, "something bad happened.", Toast.LENGTH_LONG);
    }

    /**
     * A saved Chat is used directly; a ContactChat is turned into a new Chat carrying its id,
     * name, jid, label and contact id, and save decides later through isSaved whether it must be
     * looked up or inserted.
     */
    private void onChatSelected(AdapterView<?> adapter, View v, int pos, long id) {
        ChatItem chatItem = chatSuggestionAdapter.getItem(pos);

        if (chatItem != null) {

            if (chatItem instanceof Chat) {
                chat = (Chat) chatItem;
            } else {
                ContactChat contactChat = ((ContactChat) chatItem);

                chat = new Chat(contactChat.getId(), chatItem.getName(),
                        chatItem.getJid(),
                        chatItem.getLabel());
                chat.setContactId(contactChat.getContactId());
            }
            hideKeyboard();
        }

    }

    /**
     * Result of the name lookup for an unsaved chat. A hit replaces chat with the first match and
     * then saves, clearing first if requested; no hit inserts the chosen chat with a fixed package
     * name and synced set to false, continuing in onChatInserted.
     */
    private void onChatsFound(List<Chat> chats) {
        if (isFinishing()) {
            return;
        }
        if (chats.size() > 0) {
            chat = chats.get(0);
            if (!clear.isChecked()) {
                saveItems();
            } else {
                getCompositeSubscription().add(
                        ChatRepository.deleteNotes(chat.getId()).onComplete(
                                () -> onFoundChatNotesCleared())
                                .subscribe());
            }
        } else {
            chat.setPackage("com.whatsapp");
            chat.setSynced(false);
            getCompositeSubscription().add(
                    DataRepository.save(chat)
                            .onSuccess((Long rowId) -> onChatInserted(rowId))
                            .subscribe());
        }
    }

    /**
     * Save path for an incomplete parse: items are saved without finding, inserting or clearing a
     * chat.
     */
    private void onIncompleteSave() {
        if (isFinishing()) {
            return;
        }
        saveItems();
    }

    /**
     * Reached when only reminders were inserted; notifications are rescheduled so the new
     * reminders are included, then the screen closes.
     */
    private void onRemindersOnlySaved() {
        if (isFinishing()) {
            return;
        }

        NotificationScheduler.scheduleAll(ImportActivity.this);

        finish();
    }

    /**
     * With no reminders to insert, the activity finishes right after the notes are stored.
     */
    private void onNotesSaved(List<Reminder> reminders) {
        if (isFinishing()) {
            return;
        }
        if (reminders.size() > 0) {
            getCompositeSubscription().add(
                    NoteRepository.insertReminders(reminders)
                            .then(this::onRemindersSaved)
                            .subscribe()
            );
        } else {
            finish();
        }
    }

    /**
     * Reschedules notifications after the reminders that followed the notes are stored, then
     * closes the screen.
     */
    private void onRemindersSaved() {
        if (isFinishing()) {
            return;
        }

        NotificationScheduler.scheduleAll(ImportActivity.this);

        finish();
    }

    /**
     * Called on the IO scheduler (loadChats observes on it before onSuccess), so the contact
     * queries here run off the main thread. With permissions, contacts are appended and an already
     * selected, unlocked chat is refreshed from its contact; each early return skips the final
     * save.
     */
    private void onChatsLoaded(List<Chat> list) {
        if (isFinishing()) {
            return;
        }
        chatsList.addAll(list);

        if (PermissionActivity.hasPermissions(this)) {
            loadContacts();
            // Refresh the selected chat's contact data and store it
            if (chat != null) {
                if (chat.isLocked()) return;
                ContactEntry entry;
                // A local id of -1 or below means no linked contact, so the contact is searched by
                // name and the first result is taken.
                if (chat.getLocalId() > -1) {
                    ContactQuery query1 = new ContactQuery(this);
                    entry = query1.findById(chat.getLocalId());
                    if (entry == null) return;
                    chat.setContactId(entry.getContactId());
                    if (chat.getName().equalsIgnoreCase(entry.getName())) return;
                    chat.setName(entry.getName());
                } else {

                    ContactQuery query1 = new ContactQuery(this);
                    query1.byName(chat.getName());
                    List<ContactEntry> result = query1.getResults();
                    if (result == null || result.size() <= 0) return;

                    chat.setRemoteId(result.get(0).getId());
                    chat.setContactId(result.get(0).getContactId());

                    // A name ending in "..." keeps its text, and so does one that already equals
                    // the contact's name ignoring case.
                    if (!chat.getName().endsWith("...")
                            && !chat.getName().equalsIgnoreCase(result.get(0).getName())) {
                        chat.setName(result.get(0).getName());
                    }
                }

                getCompositeSubscription().add(DataRepository.save(chat).subscribe());
            }

        }
    }

    /**
     * Clearing chain for an already saved chat: notes are gone, now its reminders are deleted
     * before saveItems runs.
     */
    private void onNotesCleared() {
        if (isFinishing()) {
            return;
        }
        getCompositeSubscription().add(
                NoteRepository.deleteReminders(chat.getId())
                        .onComplete(this::onRemindersCleared).subscribe());
    }

    /**
     * Logs the failure, closes the progress dialog and shows the import error in red.
     */
    private void onParseError(ProgressDialog dialog, Throwable t) {
        Notifier.logError("ImportActivity", t);
        dialog.dismiss();
        Notifier.snackbar(
                findViewById(R.id.root),
                getString(R.string.importerror),
                ContextHelper.getColor(ImportActivity.this, R.color.red),
                Snackbar.LENGTH_LONG);
    }

    /**
     * Zero parsed items shows the import error and re-enables the import button; otherwise the
     * screen moves to step 2 with the list shown and save offered.
     */
    private void onParsed(ProgressDialog dialog) {
        dialog.dismiss();
        if (importData == null || mItems.size() == 0) {
            Notifier.snackbar(
                    findViewById(R.id.root),
                    getString(R.string.importerror),
                    ContextHelper.getColor(ImportActivity.this, R.color.red),
                    Snackbar.LENGTH_LONG);

            importData.setEnabled(true);
        } else {
            step1.setVisibility(View.GONE);
            step2.setVisibility(View.VISIBLE);
            importData.setVisibility(View.GONE);
            adapter.notifyChanged();
            save.setVisibility(View.VISIBLE);
            if (incomplete) {
                findViewById(R.id.bottom).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Runs on the IO scheduler; items are parsed into a local list and added to mItems in one
     * step, and the adapter is only notified later in onParsed on the main scheduler.
     */
    private void parseData() {
        ArrayList<ImportItem> items = new ArrayList<>();
        incomplete = Importer.parse(importText, pwd, items);
        mItems.addAll(items);
    }

    /**
     * list is null when loading labels failed, because the error handler in onPostResume returns
     * null.
     */
    private void onLabelsLoaded(List<LabelItem> list) {
        if (isFinishing()) {
            return;
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                nameLookup.put(
                        list.get(i).getId(),
                        list.get(i).getName());

            }

        }

    }

    /**
     * The first observeOn moves onChatsLoaded onto the IO scheduler for its contact queries; the
     * second brings doFinally back to the main scheduler, and doFinally runs on success or error,
     * so the import button is enabled either way.
     */
    private void loadChats() {
        getCompositeSubscription().add(DataRepository.getChats()
                .observeOn(IoScheduler.get())
                .onSuccess(this::onChatsLoaded)
                .observeOn(MainScheduler.get())
                .doFinally(
                        () -> onChatsLoadFinished())
                .subscribe()
        );
    }

    private void onChatsLoadFinished() {
        importData.setEnabled(true);
        setupViews();
    }

    /**
     * The RecyclerView adapter and mItems are created once, so mItems keeps its identity across
     * resumes; the suggestion adapter is rebuilt each time over the new chatsList.
     */
    public final void setupViews() {
        if (adapter == null) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rc_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            mItems = new ArrayList<>();
            adapter = new ItemListAdapter(this, mItems, this,
                    this);

            recyclerView.setAdapter(adapter);
        }

        filter = (InstantAutoComplete) findViewById(R.id.chatselection);
        chatSuggestionAdapter = new ChatSuggestionAdapter(this, chatsList);
        filter.setAdapter(chatSuggestionAdapter);
        filter.setOnItemClickListener(
                this::onChatSelected);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_activity);
        password = (ClearFocusEditText) findViewById(R.id.password);
        data = (ClearFocusEditText) findViewById(R.id.data);
        cancel = (ImageView) findViewById(R.id.cancel);
        save = findViewById(R.id.save);

        clear = (CheckBox) findViewById(R.id.clearChat);
        importData = findViewById(R.id.importData);
        // Stays disabled until the chat load finishes, because mItems is only created in
        // setupViews.
        importData.setEnabled(false);
        importData.setOnClickListener(this);
        cancel.setOnClickListener(this);
        save.setOnClickListener(this);
        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);
        // Text passed in the "REMINDER_TEXT" extra prefills the data field.
        importText = getIntent().getStringExtra("REMINDER_TEXT");
        if (importText != null) {
            data.setText(importText);
        }

    }

    @Override
    public void onDestroy() {
        if (compositeSubscription != null) {
            compositeSubscription.clear();

            if (!compositeSubscription.isDisposed()) {
                compositeSubscription.dispose();
            }
        }

        super.onDestroy();

    }

    public DisposableBag getCompositeSubscription() {
        if (compositeSubscription == null) {
            compositeSubscription = new DisposableBag();
        }
        return compositeSubscription;

    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        if (AppLock.isLocked()) AppLock.clear();

        step1.setVisibility(View.VISIBLE);
        step2.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        importData.setVisibility(View.VISIBLE);

        // Recreated on every resume so chats and contacts are not listed twice after returning to
        // the screen.
        chatsList = new ArrayList<>();
        nameLookup = new LongSparseArray<>();

        // Label errors are logged and turned into a null result so the chain continues; doFinally
        // starts loadChats after labels in every case.
        getCompositeSubscription().add(ChatLoader.getLabels()
                .onErrorReturn((e) -> {
                    if (e instanceof EmptyResultException) {
                        Notifier.log("ImportActivity", "EmptyResultSetException");
                    } else {
                        Notifier.logError("ImportActivity", e);
                    }

                    return Task.just(null);
                })
                .onSuccess(this::onLabelsLoaded)
                .doFinally(
                        () -> loadChats()
                )
                .subscribe()
        );
    }

    @Override
    public void onClick(View v) {
        // The clicked view is disabled while this runs and enabled again at the end, including
        // when a parse has only been started. A started save keeps save and cancel disabled.
        v.setEnabled(false);
        switch (v.getId()) {
            case R.id.importData:
                hideKeyboard();
                if (data.getText() == null || data.getText().toString().isEmpty()) {
                    Notifier.snackbar(
                            findViewById(R.id.root),
                            "Please paste data to import.",
                            ContextHelper.getColor(ImportActivity.this, R.color.red),
                            Snackbar.LENGTH_LONG);
                    v.setEnabled(true);
                } else {
                    importText = data.getText().toString();
                    final ProgressDialog dialog = Dialogs.createProgress(
                            this,
                            getString(R.string.pleasewait),
                            getString(R.string.importing));

                    dialog.show();
                    // Reset on each click, so an emptied password field parses without a password.
                    pwd = null;
                    if (password.getText() != null
                            && !password.getText().toString().isEmpty()) {
                        pwd = password.getText().toString();
                    }
                    // Cleared before parsing so a second import click does not add to the first
                    // result.
                    mItems.clear();

                    getCompositeSubscription().add(Actions.fromAction(this::parseData)
                            .subscribeOn(IoScheduler.get())
                            .observeOn(MainScheduler.get())
                            .onComplete(
                                    () -> onParsed(dialog))
                            .onError(
                                    (Throwable t) -> {
                                        onParseError(dialog, t);
                                    })
                            .doFinally(dialog::dismiss)
                            .subscribe());
                }
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.save:
                // A chat must be selected unless the parse was incomplete.
                if (chat == null && !incomplete) {
                    Notifier.snackbar(
                            findViewById(R.id.root),
                            getString(R.string.invalidChatName),
                            ContextHelper.getColor(ImportActivity.this, R.color.red),
                            Snackbar.LENGTH_LONG);
                } else {

                    if (!incomplete) {
                        cancel.setEnabled(false);
                        save.setEnabled(false);

                        // An unsaved chat is first looked up by name; a saved chat is saved into
                        // directly, or cleared first when the clear box is checked.
                        if (!chat.isSaved()) {
                            getCompositeSubscription().add(DataRepository.findByName(chat.getName())
                                    .onSuccess(this::onChatsFound)
                                    .onError(this::onSaveError).subscribe());

                        } else if (!clear.isChecked()) {
                            saveItems();
                        } else {
                            getCompositeSubscription().add(ChatRepository.deleteNotes(chat.getId())
                                    .onComplete(
                                            () -> onNotesCleared()
                                    )
                                    .subscribe());
                        }
                    } else {
                        cancel.setEnabled(false);
                        save.setEnabled(false);
                        getCompositeSubscription().add(Actions.fromAction(this::onIncompleteSave)
                                .subscribe());
                    }
                    return;
                }
                break;

        }
        v.setEnabled(true);
    }

    @Override
    public void onItemClick(ImportItem item) {

    }

    @Override
    public void onStickyItemClick(StickyItem item) {

    }

    @Override
    public void onItemDeleted(ImportItem item) {
        // Closes the screen once the last parsed item has been removed from the list.
        if (mItems.size() == 0) finish();
    }

    @Override
    public void onStickyItemDelete(StickyItem stickyItem) {

    }

    @Override
    public void onStickyItemChanged(StickyItem stickyItem, int pos) {

    }

    @Override
    public void onTextChanged(String text) {

    }

    /**
     * Unknown ids return a single space, so callers always get a non-null string.
     */
    @Override
    public String getContactName(long chatId) {
        String name = nameLookup.get(chatId);
        return name == null ? " ": name;
    }

    @Override
    public Chat getChat(long chatId) {
        // Returns null for every id.
        return null;
    }

    /**
     * Queries contacts with phone numbers and name data on the calling thread; entries without a
     * display name or phone number are skipped, and each kept entry becomes a ContactChat appended
     * after the saved chats in chatsList.
     */
    public final void loadContacts() {
        ContactQuery query = new ContactQuery(this);
        query.addFields(ContactField.PHONE_NUMBERS);
        query.addFields(ContactField.NAME_DATA);
        query.execute();
        List<ContactEntry> results = query.getResults();
        List<ContactChat> list = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            ContactEntry entry = results.get(i);

            String name = DataRepository.getDisplayName(entry);

            if (name == null || entry.getPhone() == null ||
                    entry.getPhone().getNumber() == null ||
                    entry.getPhone().getNumber().isEmpty()) {
                //Nothing to do
            } else {
                list.add(new ContactChat(entry.getId(), entry.getName(),
                        name, entry.getPhone().getNumber(),
                        entry.getPhone().getLabel(), entry.getContactId()));
            }
        }
        if (list.size() > 0) {
            chatsList.addAll(list);
        }

    }

}
