/*
 * Binds a mixed list of StickyItem and Reminder entries to rows. Reminder rows show date and time
 * and offer only a dismiss button. Note and task rows get a checkbox tied to status 2, an optional
 * link button, and edit and delete actions. Every row action looks its item up in the shared list
 * when clicked, removes it with notifyItemRemoved, and then reports through StickyItemListener or
 * StickyListListener. After release both listeners are null, so deletes and dismisses leave the
 * list alone and nothing is reported.
 */
package l33tftw;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.StickyItem;
import com.welrinix.wasavi.sadam.NotificationScheduler;

import java.util.List;

/**
 * One of the panel's lists. A note or task row has its done box, link, edit (a tap on the row) and
 * delete; a reminder row shows its time and can be dismissed, which deletes it.
 */
public final class StickyAdapter extends RecyclerView.Adapter<StickyAdapter.Row> {
    private Context context;
    /**
     * Shared with the caller; this adapter and its rows change it in place.
     */
    private final List<ListItem> items;
    private StickyItemListener itemListener;
    private StickyListListener listListener;

    public StickyAdapter(Context context, List<ListItem> items, StickyItemListener itemListener,
                         StickyListListener listListener) {
        this.context = context;
        this.items = items;
        this.itemListener = itemListener;
        this.listListener = listListener;
    }

    public void addItem(StickyItem item) {
        // New items go on top, at position 0.
        items.add(0, item);
        notifyItemInserted(0);
    }

    /** Lets go of the panel: rows do nothing from now on. */
    public void release() {
        itemListener = null;
        listListener = null;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.sticky_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        ListItem item = items.get(position);
        if (item instanceof Reminder) {
            Reminder reminder = (Reminder) item;
            row.text.setText(reminder.getText());
            // Shows the reminder's date and then its time, each in the device's format.
            row.detail.setText(DateFormat.getDateFormat(context).format(reminder.getTime()) + " "
                    + DateFormat.getTimeFormat(context).format(reminder.getTime()));
            // Hiding the check and link matters because rows are recycled: a row last used for a
            // task would otherwise keep them visible.
            row.check.setVisibility(View.GONE);
            row.link.setVisibility(View.GONE);
            row.delete.setOnClickListener(v -> dismiss(reminder));
            return;
        }
        StickyItem sticky = (StickyItem) item;
        row.text.setText(sticky.getText());
        // The detail line names the kind; isTask picks the task text, and everything else shows as
        // a note.
        row.detail.setText(sticky.isTask() ? R.string.task : R.string.note);
        row.check.setVisibility(View.VISIBLE);
        // The old listener is cleared first, so setting this item's checked state cannot fire the
        // listener of the item the row showed before.
        row.check.setOnCheckedChangeListener(null);
        // The box is checked only for status 2. Unchecking sets 0, so any other status shows
        // unchecked and becomes 0 once the box is toggled back off.
        row.check.setChecked(sticky.getStatus() == 2);
        row.check.setOnCheckedChangeListener((box, checked) -> {
            // The status is changed on the item itself even after release; only the report is
            // skipped then.
            sticky.status = checked ? 2 : 0;
            if (itemListener != null) {
                itemListener.onItemStatusChanged(sticky);
            }
        });
        // The link button shows only when the link is neither null nor empty.
        row.link.setVisibility(sticky.link == null || sticky.link.isEmpty() ? View.GONE : View.VISIBLE);
        row.link.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onLinkOpened(sticky.link);
            }
        });
        row.itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                // The position is looked up at tap time, since deletes above this row shift it.
                itemListener.onItemEdit(sticky, items.indexOf(sticky));
            }
        });
        row.delete.setOnClickListener(v -> {
            // remove returns false when the item is already gone, for example on a second tap, so
            // the listener hears of each delete only once.
            if (itemListener != null && remove(sticky)) {
                itemListener.onItemDeleted(sticky);
            }
        });
    }

    private boolean remove(ListItem item) {
        // Finds the item by equals. A result of -1 means it is gone and nothing changes.
        int at = items.indexOf(item);
        if (at < 0) {
            return false;
        }
        items.remove(at);
        notifyItemRemoved(at);
        return true;
    }

    /**
     * The row goes first. The reminder is then deleted through ReminderRepository, and
     * notifications are rescheduled only after that delete completes, so the rescheduling sees the
     * reminder already gone.
     */
    private void dismiss(Reminder reminder) {
        if (listListener != null && remove(reminder)) {
            // The application context is taken so the completion callback holds no row or panel
            // context.
            Context app = context.getApplicationContext();
            ReminderRepository.delete(reminder.getId())
                    .doOnComplete(() -> NotificationScheduler.reschedule(app))
                    .subscribe();
            // The listener is told at once, without waiting for the database delete.
            listListener.onReminderDismissed();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Row extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView text;
        final TextView detail;
        final View link;
        final View delete;

        Row(View view) {
            super(view);
            check = view.findViewById(R.id.check);
            text = view.findViewById(R.id.text);
            detail = view.findViewById(R.id.detail);
            link = view.findViewById(R.id.link);
            delete = view.findViewById(R.id.delete);
        }
    }
}
