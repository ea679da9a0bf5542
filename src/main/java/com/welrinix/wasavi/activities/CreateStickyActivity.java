/*
 * Screen that creates or edits one note or task. Without an EDIT item it builds a new StickyItem
 * stamped with the current time; otherwise it edits the passed item in place. Saving fills in the
 * chat id and the text, inserts the item through ChatRepository and finishes on the main scheduler
 * once the write completes.
 */
package com.welrinix.wasavi.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.StickyItem;

import java.util.Collections;

import l33tftw.BaseActivity;
import l33tftw.ChatRepository;
import l33tftw.MainScheduler;

/**
 * Writes a note, or a task with ISTASK, for the chat in CHAT; DETAILS fills the text. With EDIT it
 * changes that item instead.
 */
public class CreateStickyActivity extends BaseActivity {
    public Chat chat;
    public StickyItem item;
    public EditText text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_sticky);
        chat = getIntent().getParcelableExtra("CHAT");
        item = getIntent().getParcelableExtra("EDIT");
        text = findViewById(R.id.text);
        ((TextView) findViewById(R.id.chatname)).setText(chat.getName());
        if (item == null) {
            item = new StickyItem();
            // ISTASK defaults to false, so an intent without it makes a plain note.
            item.isTracking = getIntent().getBooleanExtra("ISTASK", false);
            item.createdTime = System.currentTimeMillis();
            text.setText(getIntent().getStringExtra("DETAILS"));
        } else {
            text.setText(item.text);
        }
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    private void save() {
        // Blank or whitespace-only text is not saved, and the screen stays open.
        if (text.getText().toString().trim().isEmpty()) {
            return;
        }
        // The chat id is set at save time, so an edited item takes the chat passed in CHAT.
        item.chatId = chat.getId();
        item.text = text.getText().toString();
        // finish runs only after the insert completes, and on the main scheduler because it
        // touches the activity.
        ChatRepository.insertNotes(Collections.singletonList(item))
                .observeOn(MainScheduler.get())
                .then(this::finish)
                .subscribe();
    }
}
