/*
 * Shows imported items in rows, each with the item's text and a detail line. A Reminder gets its
 * date and either a timed-message line naming the contact or a reminder-at line; any other item
 * gets a chat name looked up from its StickyItem type. A tap on a row goes to the ItemListener.
 * The delete button takes the item out of the list, tells the RecyclerView which position went,
 * and then tells the listener. The adapter keeps the caller's list itself, so the caller must call
 * notifyChanged after changing that list from outside.
 */
package l33tftw;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.db.models.Reminder;

import java.util.List;

/** The items read from an import: text, then the kind; each row's delete removes it. */
public final class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.Row> {
    private final Context context;
    private final List<ImportItem> items;
    private final ItemListener listener;
    private final NameLookup lookup;

    public ItemListAdapter(Context context, List<ImportItem> items, ItemListener listener, NameLookup lookup) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.lookup = lookup;
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.import_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        ImportItem item = items.get(position);
        row.text.setText(item.getText());
        // Every item that is not a Reminder is cast to StickyItem below, so only these two kinds
        // may be in the list.
        if (item instanceof Reminder) {
            Reminder reminder = (Reminder) item;
            // Only the date is shown, in the device's date format, with no time of day.
            String when = DateFormat.getDateFormat(context).format(reminder.time);
            row.detail.setText(reminder.isTms()
                    ? context.getString(R.string.tmsto, reminder.getContact(), when)
                    : context.getString(R.string.reminderat, when));
        } else {
            // The StickyItem's type value is what gets passed to the lookup as the chat id.
            row.detail.setText(lookup.getContactName(((com.welrinix.wasavi.db.models.StickyItem) item).type));
        }
        row.itemView.setOnClickListener(v -> listener.onItemClick(item));
        row.delete.setOnClickListener(v -> {
            // The position is found when the button is clicked, not taken from the bind position,
            // because earlier deletes shift rows without rebinding them.
            int at = items.indexOf(item);
            items.remove(at);
            notifyItemRemoved(at);
            // The listener hears of the delete only after the row is already gone from the list.
            listener.onItemDeleted(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Row extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView detail;
        final View delete;

        Row(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            detail = view.findViewById(R.id.detail);
            delete = view.findViewById(R.id.delete);
        }
    }
}
