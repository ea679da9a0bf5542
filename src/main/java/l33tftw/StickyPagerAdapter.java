/*
 * Hosts three fixed pages, each a vertical RecyclerView showing one StickyAdapter plus an
 * empty-state line. The order of the lists array fixes which adapter and which empty text each
 * position gets: 0 for tasks, 1 for notes, 2 for reminders. When an inner list becomes empty or
 * gets its first item, the owner calls refreshPage so the empty line is shown or hidden, and the
 * PagerCallback is told with finish set to false.
 */
package l33tftw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.wasavi.R;

/** The panel's three pages: tasks, notes, reminders; an empty list shows a line saying so. */
public final class StickyPagerAdapter extends RecyclerView.Adapter<StickyPagerAdapter.Page> {
    private final Context context;
    /**
     * The array index is the page position, so the order must stay tasks, notes, reminders.
     */
    private final StickyAdapter[] lists;
    private final PagerCallback callback;
    private final RecyclerView.OnScrollListener scrollListener;

    public StickyPagerAdapter(Context context, StickyAdapter tasks, StickyAdapter notes, StickyAdapter reminders,
                              PagerCallback callback, RecyclerView.OnScrollListener scrollListener) {
        this.context = context;
        this.lists = new StickyAdapter[]{tasks, notes, reminders};
        this.callback = callback;
        this.scrollListener = scrollListener;
    }

    /** Builds the page again, after its list became empty or got its first item. */
    public void refreshPage(int position) {
        // A rebind is needed because the empty line's visibility is only set in onBindViewHolder;
        // the inner adapter's own notifications never reach this adapter.
        notifyItemChanged(position);
        callback.onPagesChanged(false);
    }

    @Override
    public Page onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticky_page, parent, false);
        // Pages are forced to match_parent in both directions so that each one fills the pager.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Page(view);
    }

    @Override
    public void onBindViewHolder(Page page, int position) {
        StickyAdapter list = lists[position];
        // Each bind gives the list a new layout manager, which replaces the one from the page's
        // previous bind.
        page.list.setLayoutManager(new LinearLayoutManager(context));
        page.list.setAdapter(list);
        // Clearing first keeps a rebound page from collecting a second copy of the same scroll
        // listener.
        page.list.clearOnScrollListeners();
        page.list.addOnScrollListener(scrollListener);
        // Any position above 1 gets the reminders text.
        page.empty.setText(position == 0 ? R.string.notasks : position == 1 ? R.string.nonotes : R.string.noreminders);
        // Read from the inner adapter at bind time only, so it changes later only through
        // refreshPage.
        page.empty.setVisibility(list.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return lists.length;
    }

    static final class Page extends RecyclerView.ViewHolder {
        final RecyclerView list;
        final TextView empty;

        Page(View view) {
            super(view);
            list = view.findViewById(R.id.list);
            empty = view.findViewById(R.id.empty);
        }
    }
}
