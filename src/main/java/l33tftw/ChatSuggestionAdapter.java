/*
 * Dropdown adapter for chat choices in the stock one-line row.
 */
package l33tftw;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Chats and contacts to pick from, filtered by what is typed. */
public final class ChatSuggestionAdapter extends ArrayAdapter<ChatItem> {
    public ChatSuggestionAdapter(Context context, List<ChatItem> chats) {
        // ArrayAdapter shows and filters each item by its toString.
        super(context, android.R.layout.simple_dropdown_item_1line, chats);
    }
}
