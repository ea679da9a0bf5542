/*
 * Shows one chat's tasks, notes and reminders in a floating overlay window with three tabbed
 * pages, plus buttons that open editor, dialer and browser activities. On each attach it creates
 * or empties the three item lists and binds them to adapters and the pager. It then chains
 * asynchronous loads: chat names first, then sticky items split into tasks and notes, then
 * reminders, and finally a tab badge refresh. The window swaps among three WindowManager parameter
 * sets for the open, closed and minimized states; createLayoutParams must run before setPanelState
 * or resizeWindow can apply them. Adapter callbacks for status changes, deletions, edits and links
 * write through repositories and refresh the badges.
 */
package com.welrinix.wasavi.views;

import static android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
import static android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR;
import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
import static android.view.WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
import static android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.welrinix.wasavi.ChatManager;
import com.welrinix.wasavi.R;
import com.welrinix.wasavi.activities.CreateStickyActivity;
import com.welrinix.wasavi.activities.CreateTPMActivity;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.StickyItem;
import com.welrinix.wasavi.sadam.AService;
import com.welrinix.wasavi.sadam.NotificationScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import l33tftw.AppSettings;
import l33tftw.AsyncQuery;
import l33tftw.BackgroundSchedulers;
import l33tftw.ChatName;
import l33tftw.ChatNameRepository;
import l33tftw.ContactUtils;
import l33tftw.DragHelper;
import l33tftw.ListItem;
import l33tftw.LogUtils;
import l33tftw.OverlayUtils;
import l33tftw.PagerCallback;
import l33tftw.ReminderRepository;
import l33tftw.ResourceHelper;
import l33tftw.StickyAdapter;
import l33tftw.StickyDragCallback;
import l33tftw.StickyItemListener;
import l33tftw.StickyListListener;
import l33tftw.StickyPagerAdapter;
import l33tftw.StickyRepository;
import l33tftw.TabMediator;
import l33tftw.TopBar;
import l33tftw.UiSchedulers;
import l33tftw.ViewHelper;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Acts as its own list and item listener for the three StickyAdapters and as the click listener
 * for the call, task, note and timed-message buttons.
 */
public final class StickyWindow extends SpecialView implements StickyListListener, StickyItemListener, View.OnClickListener {

    // panel states passed to setPanelState
    private static final byte STATE_PANEL_CLOSED = 0;
    private static final byte STATE_PANEL_OPEN = 1;
    /**
     * setPanelState treats any value other than open and minimized as closed, so only these three
     * bytes give distinct behaviour.
     */
    private static final byte STATE_MINIMIZED = 2;

    /**
     * Compared by number with the service's current chat in setPanelState; a mismatch or null chat
     * removes the overlay instead of changing state.
     */
    public Chat chat;
    /**
     * Open-panel parameters sized to the bounds; null until createLayoutParams runs, and
     * resizeWindow edits its height in place.
     */
    public WindowManager.LayoutParams normalParams;
    /**
     * Zero-size parameters at the same position, used only while minimized.
     */
    public WindowManager.LayoutParams minimizedParams;
    public TopBar topBar;
    public DragHelper dragHelper;
    /**
     * Set only by setPanelState together with panelOpen; both false means the closed bar is
     * showing.
     */
    public boolean minimized;
    /**
     * While false, touches go to the drag helper, so the bar can be dragged; while true, they go
     * to the child views.
     */
    public boolean panelOpen;
    /**
     * Set true by dragTo and cleared by collapse.
     */
    public boolean dragging;
    /**
     * Checked on attach; a window marked removed destroys itself instead of loading content.
     */
    public boolean removed;
    /**
     * -1 means no height has been stored yet, so un-maximizing before any maximize leaves the
     * height unchanged.
     */
    public int savedHeight = -1;
    public RelativeLayout contentBackground;
    /**
     * The same list instances are handed to the adapters, so they are cleared on reattach rather
     * than replaced.
     */
    public List<ListItem> taskItems, noteItems, reminderItems;
    public StickyPagerAdapter pagerAdapter;
    public StickyAdapter taskAdapter, noteAdapter, reminderAdapter;
    public ViewPager2 viewPager;
    public TabLayout tabs;
    public FloatingActionMenu fab;
    /**
     * Chat id to display name, rebuilt empty on each attach and filled before sticky items load.
     */
    public LongSparseArray<String> chatNames;
    /**
     * Counts reminders still upcoming, not every reminder row; loadReminders sets it and
     * dismissals and deletions decrement it, and it drives the third tab's badge.
     */
    public int reminderCount;

    /**
     * No-argument wrapper so the badge refresh can be passed as a method reference to the reminder
     * query's completion.
     */
    private void refreshBadges(){
        updateBadges(0);
    }

    /**
     * Fills chatNames only while overlays are enabled and a chat is active; two entries with the
     * same id leave the last name.
     */
    private void cacheChatNames(List<ChatName> chats){
        if(OverlayUtils.isEnabled() && OverlayUtils.getActiveChat() != null){
            for(int i = 0; i < chats.size(); i++){
                ChatName c = chats.get(i);
                chatNames.put(c.getChatId(), c.getName());
            }
        }
    }

    /**
     * Rebuilds the tasks page (0) or notes page (1) only when a deletion has left that adapter
     * empty; anything that is not a task counts as a note.
     */
    private void refreshTabAfterDone(StickyItem item){
        if (item.isTask()){
            if(taskAdapter.getItemCount() == 0){
                pagerAdapter.refreshPage(0);
            }
        }
        else {
            if(noteAdapter.getItemCount() == 0){
                pagerAdapter.refreshPage(1);
            }
        }
    }

    /**
     * Inflating here means the child views and action button exist before the window is attached.
     */
    public StickyWindow(Context context) {
        super(context);
        inflateLayout(context);
    }

    /**
     * Positions are 0 tasks, 1 notes, 2 reminders. The selection listener is registered once, in
     * initViews, so tabs populated again do not add another.
     */
    private void setupTab(TabLayout.Tab tab, int position){
        switch(position){
            case 0:
                tab.setIcon(ResourceHelper.getDrawable(AService.getInstance(), R.drawable.baseline_check_circle_24));
                // Selecting position 0 whenever the mediator builds the tabs makes tasks the
                // default page.
                tab.select();
                break;
            case 1:
                tab.setIcon(ResourceHelper.getDrawable(AService.getInstance(), R.drawable.baseline_assistant_photo_24));
                break;
            case 2:
                tab.setIcon(ResourceHelper.getDrawable(AService.getInstance(), R.drawable.baseline_forum_24));
            break;
        }
    }

    /**
     * Splits one loaded list into notes and tasks, each sorted newest first, and appends them to
     * the shared lists. Example: a task at 5, a note at 9 and a task at 7 give notes [9] and tasks
     * [7, 5]. Items are added only if the adapters exist; the reminder query runs even when the
     * list is empty.
     */
    private void addStickyItems(List<StickyItem> sticky_items) {
        if(OverlayUtils.isEnabled() && OverlayUtils.getActiveChat() != null) {
            if (sticky_items.size() > 0) {
                if (taskAdapter != null) {
                    // Notes are copied out before the filter below, because that filter removes
                    // non-tasks from sticky_items in place.
                    List<StickyItem> noteList = new ArrayList<>(sticky_items);
                    CollectionUtils.filter(noteList, object -> !object.isTask());
                    // Comparing o2 to o1 puts larger timestamps first.
                    Collections.sort(noteList, (o1, o2) -> Long.compare(o2.getTimestamp(), o1.getTimestamp()));
                    noteItems.addAll(noteList);

                    CollectionUtils.filter(sticky_items, StickyItem::isTask);
                    Collections.sort(sticky_items, (o1, o2) -> Long.compare(o2.getTimestamp(), o1.getTimestamp()));
                    taskItems.addAll(sticky_items);

                    taskAdapter.notifyDataSetChanged();
                    noteAdapter.notifyDataSetChanged();
                }
            }

            // Either every reminder for the chat or only those from the current time on, depending
            // on the past-reminders setting.
            AsyncQuery reminders = AppSettings.getInstance().showPastReminders() ? ReminderRepository.getAll(chat.getId()) : ReminderRepository.getFrom(chat.getId(), Calendar.getInstance().getTimeInMillis());

            // Kept in the service's disposables so the subscription belongs to the service.
            // Reminders load first, then the badge refresh runs on completion, so badges reflect
            // reminderCount after it is set.
            AService.getInstance().getDisposables().add(
                    reminders
                            .doOnError(throwable -> LogUtils.logError("OMG2", throwable))
                            .doOnSuccess(this::loadReminders)
                            .doOnComplete(this::refreshBadges)
                            .subscribe()
            );
        }
    }

    /**
     * A chat without an id is saved first and the new id is set on it inside the callback, so the
     * editor intent carries a saved chat; a chat that already has an id opens the editor at once.
     */
    public static void launchStickyEditor(Chat c, Context context, String suggestedText, boolean isTask){
        if(!c.hasId()){
            OverlayUtils.ensureChatSaved(c, id -> {
                c.setId(id);
                if (isTask) {
                    launchTaskEditor(c, context, suggestedText);
                } else {
                    launchNoteEditor(c, context, suggestedText);
                }
            });
        }
        else if(isTask){
            launchTaskEditor(c, context, suggestedText);
        } else {
            launchNoteEditor(c, context, suggestedText);
        }
    }

    /**
     * Opens the same activity as launchTimedMessageEditor; the ISREMINDER extra set to true
     * selects the reminder form, and overlays close after the activity starts.
     */
    public static void launchReminderEditor(Context context, Chat chat, String text) {
        Intent createSticky = new Intent(context, CreateTPMActivity.class);
        createSticky.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        createSticky.putExtra("CHAT", chat);
        createSticky.putExtra("ISREMINDER", true);
        createSticky.putExtra("REMINDER_TEXT", text);
        context.startActivity(createSticky);
        OverlayUtils.closeOverlays();
    }

    /**
     * Same intent as launchReminderEditor except ISREMINDER is false, which selects the
     * timed-message form.
     */
    public static void launchTimedMessageEditor(Context context, Chat chat, String message) {
        Intent createSticky = new Intent(context, CreateTPMActivity.class);
        createSticky.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        createSticky.putExtra("CHAT", chat);
        createSticky.putExtra("ISREMINDER",false);
        createSticky.putExtra("REMINDER_TEXT", message);
        context.startActivity(createSticky);
        OverlayUtils.closeOverlays();
    }

    /**
     * DETAILS is added only for non-null, non-empty text; with no ISTASK extra the editor opens
     * for a note.
     */
    public static void launchNoteEditor(Chat c, Context context, String suggestedText){
        Intent createSticky = new Intent(context, CreateStickyActivity.class);
        createSticky.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        createSticky.putExtra("CHAT", c);
        if(suggestedText != null && !suggestedText.isEmpty()) {
            createSticky.putExtra("DETAILS", suggestedText);
        }
        context.startActivity(createSticky);
        OverlayUtils.closeOverlays();
    }

    /**
     * Same as launchNoteEditor but with ISTASK set to true.
     */
    public static void launchTaskEditor(Chat c, Context context, String suggestedText){
        Intent createSticky = new Intent(context, CreateStickyActivity.class);
        createSticky.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        createSticky.putExtra("CHAT", c);
        if(suggestedText != null && !suggestedText.isEmpty()) {
            createSticky.putExtra("DETAILS", suggestedText);
        }
        createSticky.putExtra("ISTASK", true);
        context.startActivity(createSticky);
        OverlayUtils.closeOverlays();
    }

    /**
     * With past reminders shown, upcoming reminders come first and past ones follow in reverse of
     * their loaded order, and reminderCount counts only the upcoming ones. Example: times 1, 2 and
     * 10 with now at 5 give [10, 2, 1] and a count of 1. Without that setting, the query already
     * began at now, so every row counts.
     */
    private void loadReminders(List<Reminder> items) {
        if(OverlayUtils.isEnabled() && OverlayUtils.getActiveChat() != null) {
            if (items.size() > 0 && reminderAdapter != null) {
                if (AppSettings.getInstance().showPastReminders()) {
                    Calendar now = Calendar.getInstance(), calendar = Calendar.getInstance();
                    List<Reminder> onTime = new ArrayList<>(), overTime = new ArrayList<>();

                    for (int i = 0; i < items.size(); i++) {
                        Reminder reminder = items.get(i);
                        calendar.setTimeInMillis(reminder.getTime());
                        // after is strict, so a reminder due at exactly now is placed with the
                        // past ones.
                        if (calendar.after(now)) {
                            onTime.add(reminder);
                        } else {
                            // Inserting at index 0 reverses the past reminders relative to their
                            // order in items.
                            overTime.add(0, reminder);
                        }
                    }

                    reminderItems.addAll(onTime);
                    reminderCount = onTime.size();
                    reminderItems.addAll(overTime);
                } else {
                    reminderItems.addAll(items);
                    reminderCount = items.size();
                }

                reminderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes the existing item as EDIT so the editor opens it instead of creating a new one; uses
     * the service as context because the overlay has no activity.
     */
    public final void launchStickyEditorForItem(Chat chat, StickyItem item) {
        Intent createSticky = new Intent(AService.getInstance(), CreateStickyActivity.class);
        createSticky.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        createSticky.putExtra("CHAT", chat);
        createSticky.putExtra("EDIT", item);
        AService.getInstance().startActivity(createSticky);
        OverlayUtils.closeOverlays();
    }

    /**
     * Closes the panel and ends the drag flag set by dragTo.
     */
    public void collapse() {
        setPanelState(STATE_PANEL_CLOSED);
        dragging = false;
    }

    /**
     * Builds all three parameter sets at the same top-left position and returns the closed one,
     * which is also stored in layoutParams. A null bounds falls back to the saved bounds, else the
     * default bounds. Open params take the bounds' size, closed params span the full width with
     * content height, and minimized params are zero by zero. Example: bounds (20, 100, 620, 900)
     * give open params 600 by 800 at x 20, y 100.
     */
    public WindowManager.LayoutParams createLayoutParams(Rect bounds) {

        if(bounds == null){
            bounds = ChatManager.getSavedBounds() == null ? ChatManager.getDefaultBounds() : ChatManager.getSavedBounds();
        }

        normalParams = new WindowManager.LayoutParams(
                bounds.width(),
                bounds.height(),
                bounds.left,
                bounds.top,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? FLAG_LAYOUT_ATTACHED_IN_DECOR | FLAG_KEEP_SCREEN_ON : FLAG_KEEP_SCREEN_ON) | FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL | FLAG_LAYOUT_IN_SCREEN | FLAG_ALT_FOCUSABLE_IM | FLAG_WATCH_OUTSIDE_TOUCH | FLAG_SPLIT_TOUCH | FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT
        );
        // START | TOP makes x and y offsets from the top-start corner, which matches how
        // bounds.left and bounds.top are used.
        normalParams.gravity = Gravity.START | Gravity.TOP;

        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                bounds.left,
                bounds.top,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                FLAG_KEEP_SCREEN_ON | FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL | FLAG_LAYOUT_IN_SCREEN | FLAG_ALT_FOCUSABLE_IM | FLAG_WATCH_OUTSIDE_TOUCH | FLAG_SPLIT_TOUCH | FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT
        );
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        // No FLAG_KEEP_SCREEN_ON here, so the minimized window does not keep the screen on.
        minimizedParams = new WindowManager.LayoutParams(
                0,
                0,
                bounds.left,
                bounds.top,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL | FLAG_LAYOUT_IN_SCREEN | FLAG_ALT_FOCUSABLE_IM | FLAG_WATCH_OUTSIDE_TOUCH | FLAG_SPLIT_TOUCH | FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT
        );
        minimizedParams.gravity = Gravity.START | Gravity.TOP;

        return layoutParams;
    }

    /**
     * The settle animation only starts here; computeScroll keeps advancing it frame by frame.
     */
    public void dragTo(int x, int y) {
        getDragHelper().settleCapturedViewAt(x, y);
        dragging = true;
    }

    /**
     * Expects the three lists to exist already, which onAttachedToWindow ensures. Adapters are
     * created only on the first call and reused after that.
     */
    public final void initAdapters(){
        if(taskAdapter == null) {
            taskAdapter = new StickyAdapter(AService.getInstance(), taskItems, this, this);
            noteAdapter = new StickyAdapter(AService.getInstance(), noteItems, this, this);
            reminderAdapter = new StickyAdapter(AService.getInstance(), reminderItems, this, this);
        }
        initViews();
    }

    /**
     * The viewPager check makes the wiring run once, so a reattach does not add a second pager
     * adapter, mediator or tab listener.
     */
    public final void initViews(){
        if(viewPager != null){
            return;
        }
        viewPager = findViewById(R.id.container);
        tabs = findViewById(R.id.tabs);

        dragHelper = DragHelper.create(this, 1.0f, new StickyDragCallback());

        // A limit of 2 with three pages keeps every page built while another is showing.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new StickyPagerAdapter(AService.getInstance(), taskAdapter, noteAdapter, reminderAdapter, new PagerCallback() {
            @Override
            public void onPagesChanged(boolean finish) {
                // Selecting tab 0 and then the previous tab runs the tab selection listener again,
                // so panel state and tab label are recomputed after the pages change.
                int position = tabs.getSelectedTabPosition();
                // Assumes tab 0 exists; if the selected tab is already 0, reselecting it goes
                // through onTabReselected.
                tabs.selectTab(tabs.getTabAt(0));
                tabs.selectTab(tabs.getTabAt(position));
            }
        }, new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState){
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the action button during any scroll and shows it again only when scrolling
                // becomes idle.
                fab.setVisibility(newState == RecyclerView.SCROLL_STATE_IDLE ? View.VISIBLE : View.INVISIBLE);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        viewPager.setAdapter(pagerAdapter);

        // The mediator calls setupTab for each tab it creates, which sets the icons and selects
        // tasks.
        new TabMediator(tabs, viewPager, true, (tab, position) -> setupTab(tab, position)).attach();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Toggles the panel. If the pages are showing, the panel closes and the label
                // clears; otherwise it opens, closes the action menu and shows the page's label.
                if(viewPager.isShown()){
                    setPanelState(STATE_PANEL_CLOSED);
                    if(tab.getText() != null){
                        tab.setText("");
                    }
                }
                else {
                    setPanelState(STATE_PANEL_OPEN);
                    if (fab.isOpened()) {
                        fab.close(true);
                    }
                    // Position 1 is notes and 2 is reminders; any other position gets the tasks
                    // label.
                    tab.setText(tab.getPosition() == 1 ? AService.getInstance().getString(R.string.allnotes) : tab.getPosition() == 2 ? AService.getInstance().getString(R.string.allreminders) : AService.getInstance().getString(R.string.alltasks));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the selected tab carries a label, so leaving a tab blanks it.
                if(tab.getText() != null){
                    tab.setText("");
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Unlike selection, reselecting never closes the panel; it only opens it if the
                // pages are hidden.
                if(!viewPager.isShown()){
                    setPanelState(STATE_PANEL_OPEN);
                }
                if(fab.isOpened()){
                    fab.close(true);
                }
                tab.setText(tab.getPosition() == 1 ? AService.getInstance().getString(R.string.allnotes) : tab.getPosition() == 2 ? AService.getInstance().getString(R.string.allreminders) : AService.getInstance().getString(R.string.alltasks));
            }

        });
    }

    /**
     * Does nothing while minimized or before createLayoutParams has run. Maximizing stores the
     * current height, then takes the saved (else default) bounds' height.
     */
    public void resizeWindow(boolean maximize) {
        if (minimized) {
            return;
        }
        WindowManager.LayoutParams lp = normalParams;
        if (lp == null) {
            return;
        }

        if (maximize) {
            // Example: height 600 with saved bounds 900 tall stores 600 and sets 900; a later
            // restore sets 600 again.
            savedHeight = lp.height;
            lp.height = (ChatManager.getSavedBounds() == null ? ChatManager.getDefaultBounds() : ChatManager.getSavedBounds()).height();
        } else {
            if (savedHeight != -1) {
                lp.height = savedHeight;
            }
        }
        // When the panel is not open, the new height stays in normalParams and takes effect the
        // next time the panel opens.
        if(panelOpen) {
            updateLayout(normalParams);
        }
    }

    @Override
    public void onReminderDismissed(){
        reminderCount--;
        updateBadges(0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setPanelState(byte state) {
        // Overlays disabled, no chat, or a chat other than the current one (number compared
        // without case) removes the overlay and changes nothing else.
        if(!OverlayUtils.isEnabled() || (getChat() == null || !getChat().getNumber().equalsIgnoreCase(AService.getCurrentChatNumber()))){
            OverlayUtils.removeOverlay(getRootView());
            return;
        }

        WindowManager.LayoutParams lp;

        switch (state) {
            case STATE_PANEL_OPEN:
                minimized = false;
                panelOpen = true;
                lp = normalParams;

                fab.setVisibility(View.VISIBLE);
                topBar.onPanelOpened(null);
                viewPager.setVisibility(View.VISIBLE);
                // With the transparent-when-closed setting, the background is fully opaque when
                // open and 0.4 alpha when closed.
                if(AppSettings.getInstance().isTransparentWhenClosed()) {
                    contentBackground.setAlpha(1.0f);
                }
                updateLayout(lp);
                // Returns before the shared call below, so the top bar receives onPanelOpened here
                // and onPanelClosed only in the minimized and closed states.
                return;
            case STATE_MINIMIZED:
                minimized = true;
                panelOpen = false;
                lp = minimizedParams;

                fab.setVisibility(View.GONE);
                updateLayout(lp);
                break;
            default:
                minimized = false;
                panelOpen = false;
                // The closed state uses the full-width, content-height params stored by
                // createLayoutParams.
                lp = layoutParams;

                fab.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                if(AppSettings.getInstance().isTransparentWhenClosed()) {
                    contentBackground.setAlpha(0.4f);
                }
                updateLayout(lp);
                break;
        }

        topBar.onPanelClosed();
    }

    /**
     * Passing true hides the content background; false shows it.
     */
    public void setContentHidden(boolean hide) {
        setContentVisibility(hide);
    }

    /**
     * Runs only on the main thread while overlays are enabled and a chat is active. Tab 0 shows
     * the task count, tab 1 the note count and tab 2 reminderCount; a zero hides an existing badge
     * instead of creating one. It then applies the empty-list visibility rules.
     */
    public void updateBadges(int unusedAllTasks) {
        if(!OverlayUtils.isEnabled() || (OverlayUtils.getActiveChat() == null)){
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {

            // Checks only tab 0 and the task adapter; missing tabs 1 or 2 surface as the
            // NullPointerException caught below.
            if (tabs != null && tabs.getTabAt(0) != null && taskAdapter != null) {
                try {
                    if (taskAdapter.getItemCount() > 0) {
                        tabs.getTabAt(0).getOrCreateBadge().setNumber(taskAdapter.getItemCount());
                        tabs.getTabAt(0).getBadge().setVisible(true);
                    } else if(tabs.getTabAt(0).getBadge() != null){
                        tabs.getTabAt(0).getBadge().setVisible(false);
                    }

                    if (noteAdapter.getItemCount() > 0) {
                        tabs.getTabAt(1).getOrCreateBadge().setNumber(noteAdapter.getItemCount());
                        tabs.getTabAt(1).getBadge().setVisible(true);
                    } else if(tabs.getTabAt(1).getBadge() != null){
                        tabs.getTabAt(1).getBadge().setVisible(false);
                    }

                    if (reminderCount > 0) {
                        tabs.getTabAt(2).getOrCreateBadge().setNumber(reminderCount);
                        tabs.getTabAt(2).getBadge().setVisible(true);
                    } else if(tabs.getTabAt(2).getBadge() != null){
                        tabs.getTabAt(2).getBadge().setVisible(false);
                    }
                } catch (NullPointerException e){
                    LogUtils.logError("badgeNull", e);
                }
            }

            refreshVisibility();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            ViewHelper.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Only a chat with an id can have stored items; otherwise the badges are refreshed straight
     * away from the empty lists.
     */
    public final void loadChatItems() {
        if(chat != null && chat.hasId()){

            // Items with status 2 are left out of the query unless the setting to show completed
            // items is on.
            AsyncQuery sticky = AppSettings.getInstance().showCompletedItems() ? StickyRepository.getItems(chat)
                    : StickyRepository.getItemsExcludingStatus(chat, 2);

            AService.getInstance().getDisposables().add(
                    sticky
                            .doOnError(throwable -> LogUtils.logError("OMG2", throwable))
                            .doOnSuccess(this::addStickyItems)
                            .subscribe()
            );
        }
        else {
            updateBadges(0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.logInfo("OMG2", "dispatchKeyEvent - " + event.getKeyCode());

        if(event.getAction() == KeyEvent.ACTION_DOWN){
            int keyCode = event.getKeyCode();
            if(keyCode == KeyEvent.KEYCODE_HOME){
                OverlayUtils.closeOverlays();
                return true;
            }
            else if(keyCode == KeyEvent.KEYCODE_BACK){
                setPanelState(STATE_PANEL_CLOSED);
                return true;
            }
            else if(keyCode == KeyEvent.KEYCODE_MOVE_HOME){
                OverlayUtils.closeOverlays();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Works only on the main thread. With auto-minimize on, any items restore a minimized window
     * to closed, while no items minimize it and return before touching the content. With
     * auto-minimize off, the content is shown only if it is currently GONE.
     */
    public final void refreshVisibility(){
        if(Looper.myLooper() == Looper.getMainLooper()){
            if(AppSettings.getInstance().autoMinimizeWhenEmpty()){
                if(taskItems.size() + noteItems.size() + reminderItems.size() > 0) {
                    if(minimized){
                        setPanelState(STATE_PANEL_CLOSED);
                    }
                }
                else {
                    if(!minimized && chat != null) {
                        setPanelState(STATE_MINIMIZED);
                    }
                    // Example: auto-minimize on, zero items in all three lists, not minimized and
                    // chat set leads to setPanelState(STATE_MINIMIZED) and a return here.
                    return; // leave the content as it is while there are no items
                }
            }
            else if(contentBackground == null || contentBackground.getVisibility() != View.GONE){
                return;
            }

            // Reached when auto-minimize is on with items, or when it is off and the content was
            // GONE; either way the content is made visible.
            setContentVisibility(false);
        }
    }

    public Chat getChat() {
        return chat;
    }

    public DragHelper getDragHelper() {
        return dragHelper;
    }

    /**
     * Adds a new item to the tasks or notes adapter. Only the first item into an empty adapter
     * rebuilds that page, then the badges update.
     */
    public void addItem(StickyItem item){
        if(item.isTask()){
            if(taskAdapter.getItemCount() == 0){
                taskAdapter.addItem(item);
                pagerAdapter.refreshPage(0);
            }
            else {
                taskAdapter.addItem(item);
            }
        }
        else {
            if(noteAdapter.getItemCount() == 0){
                noteAdapter.addItem(item);
                pagerAdapter.refreshPage(1);
            }
            else {
                noteAdapter.addItem(item);
            }
        }
        updateBadges(0);
    }

    public final void setContentVisibility(boolean hide) {
        contentBackground.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * An unknown id gives a single space, not null, so callers can show it directly.
     */
    public String getChatName(long chatId){
        String name = chatNames.get(chatId);

        return name == null ? " " : name;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void inflateLayout(Context context) {
        RelativeLayout layout = null;
        try {
            layout = (RelativeLayout) LayoutInflater.from(AService.getInstance()).inflate(R.layout.sticky_content, this);
        } catch (Exception e) {
            LogUtils.showToast(context, "Error #94 - " + e.getMessage(), Toast.LENGTH_SHORT);
        }
        if (layout == null) {
            OverlayUtils.removeOverlay(getRootView());
            return;
        }

        setClipChildren(false);
        contentBackground = layout.findViewById(R.id.sticky_cbg);

        findViewById(R.id.task).setOnClickListener(this);
        findViewById(R.id.note).setOnClickListener(this);
        findViewById(R.id.timedmessage).setOnClickListener(this);

        // Lets the view take focus, both by default and in touch mode.
        setFocusable(true);
        setFocusableInTouchMode(true);

        fab = findViewById(R.id.fab);
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * False when either the chat or the number is null; otherwise compares numbers without case.
     */
    public boolean matchesChat(String number) {
        return chat != null && number != null && number.equalsIgnoreCase(chat.getNumber());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A window flagged by setIsRemoved is destroyed instead of being rebuilt.
        if(isRemoved()){
            OverlayUtils.destroyOverlay(getRootView());
            return;
        }

        // The lists are created once, before initAdapters binds the adapters to them. The
        // adapters keep those lists across reattaches, so a reattach empties them for the reload.
        if (taskAdapter == null) {
            taskItems = new ArrayList<>();
            noteItems = new ArrayList<>();
            reminderItems = new ArrayList<>();
        } else {
            taskItems.clear();
            noteItems.clear();
            reminderItems.clear();
            taskAdapter.notifyDataSetChanged();
            noteAdapter.notifyDataSetChanged();
            reminderAdapter.notifyDataSetChanged();
        }
        // A new map on each attach, so names from an earlier chat are not reused.
        chatNames = new LongSparseArray<>();

        initAdapters();

        // Names load on an IO thread and are delivered on the main thread; loadChatItems runs on
        // completion, so names are cached before the sticky items and reminders load.
        AService.getInstance().getDisposables().add(
                ChatNameRepository.getAll()
                        .observeOn(UiSchedulers.mainThread())
                        .subscribeOn(BackgroundSchedulers.io())
                        .doOnSuccess(this::cacheChatNames)
                        .doOnComplete(this::loadChatItems)
                        .subscribe()
        );

        // Starts at the closed-state alpha because the window is first added with the closed
        // params.
        if(AppSettings.getInstance().isTransparentWhenClosed()){
            if(contentBackground != null){
                contentBackground.setAlpha(0.4f);
            }
        }

        // Calling is offered only for non-group chats; otherwise the call button is removed from
        // the layout.
        if(chat != null && !chat.isGroup()){
            findViewById(R.id.callTo).setOnClickListener(this);
        }
        else {
            findViewById(R.id.callTo).setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is disabled before acting, so a second tap on it before it is enabled
        // again is ignored.
        v.setEnabled(false);
        switch (v.getId()) {
            case R.id.callTo:
                // A null number shows a toast instead of opening the dialer; otherwise ACTION_DIAL
                // opens the dialer with the number filled in.
                String number = ContactUtils.getPhoneNumber(AService.getInstance(), chat);
                if(number != null){
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:" + number));
                    AService.getInstance().startActivity(callIntent);
                }
                else {
                    LogUtils.showToast(AService.getInstance(), AService.getInstance().getString(R.string.couldntgetnumber), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.task:
                launchStickyEditor(chat, AService.getInstance(), null, true);
                break;
            case R.id.note:
                launchStickyEditor(chat, AService.getInstance(), null, false);
                break;
            case R.id.timedmessage:
                // Opens the timed-message form with an empty message.
                StickyWindow.launchTimedMessageEditor(AService.getInstance(), chat, "");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        // Minimized windows keep their 0x0 layout. Landscape uses the saved (else default) bounds' size at the
        // open position, or -1,-1 without normalParams. Any other orientation uses the closed
        // layout.
        if(!minimized){
            // Checks the orientation of the screen
            WindowManager.LayoutParams lp = layoutParams;

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Rect bounds = ChatManager.getSavedBounds() == null ? ChatManager.getDefaultBounds() : ChatManager.getSavedBounds();
                // Uses the same flags as normalParams in createLayoutParams, but takes its size
                // from the saved or default bounds rather than from normalParams.
                lp = new WindowManager.LayoutParams(
                        bounds.width(),
                        bounds.height(),
                        normalParams == null ? -1 : normalParams.x,
                        normalParams == null ? -1 : normalParams.y,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? FLAG_LAYOUT_ATTACHED_IN_DECOR | FLAG_KEEP_SCREEN_ON : FLAG_KEEP_SCREEN_ON) | FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL | FLAG_LAYOUT_IN_SCREEN | FLAG_ALT_FOCUSABLE_IM | FLAG_WATCH_OUTSIDE_TOUCH | FLAG_SPLIT_TOUCH | FLAG_HARDWARE_ACCELERATED,
                        PixelFormat.TRANSLUCENT
                );
                lp.gravity = Gravity.START | Gravity.TOP;
            }
            updateLayout(lp);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (taskAdapter != null) {
            taskAdapter.release();
        }

        if (noteAdapter != null) {
            noteAdapter.release();
        }

        if(reminderAdapter != null){
            reminderAdapter.release();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !panelOpen && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!panelOpen && dragHelper != null) {
            dragHelper.processTouchEvent(event);
            return true;
        }

        return false;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void onItemStatusChanged(StickyItem stickyItem) {
            AService.getInstance().getDisposables().add(
                    StickyRepository.update(stickyItem).subscribe()
            );

            if(stickyItem.getStatus() == 2){
                updateBadges(0);
            }
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public void setIsRemoved(boolean removed) {
        this.removed = removed;
    }

    public void setTopBar(TopBar topBar) {
        this.topBar = topBar;
    }

    @Override
    public void onItemDeleted(StickyItem stickyItem) {
        AService.getInstance().getDisposables().add(
                StickyRepository.delete(stickyItem)
                        .doOnError(throwable -> LogUtils.logError("OMG2", throwable))
                        .observeOn(UiSchedulers.mainThread())
                        .doOnComplete(() -> refreshTabAfterDone(stickyItem))
                        .subscribe()
        );

        // A linked reminder lowers the upcoming count, and its row is deleted before notifications
        // are rescheduled.
        if(stickyItem.getReminderId() > 0){
            reminderCount--;
            AService.getInstance().getDisposables()
                    .add(
                            ReminderRepository.delete(stickyItem.getReminderId())
                                    .doOnError(throwable -> LogUtils.logError("OMG2", throwable))
                                    .doOnComplete(() -> NotificationScheduler.reschedule(AService.getInstance()))
                                    .subscribe()
                    );

            if(reminderItems != null){
                for(int i = 0; i < reminderItems.size(); i++){
                    // Entries in reminderItems are cast to Reminder and matched by id; only the
                    // first match is removed, and the reminders page is rebuilt if that leaves it
                    // empty.
                    if(((Reminder) reminderItems.get(i)).getId() == stickyItem.getReminderId()){
                        reminderItems.remove(i);
                        reminderAdapter.notifyDataSetChanged();
                        if(reminderAdapter.getItemCount() == 0){
                            pagerAdapter.refreshPage(2);
                        }
                        break;
                    }
                }
            }
        }

        updateBadges(taskAdapter.getItemCount());

        if(stickyItem.getReminderTime() > 0 && stickyItem.getReminderId() > 0){
            AService.getInstance().getDisposables().add(ReminderRepository.delete(stickyItem.getReminderId()).subscribe());
        }
    }

    @Override
    public void onItemEdit(StickyItem item, int position) {
        launchStickyEditorForItem(chat, item);
    }

    @Override
    public void onLinkOpened(String link){
        // With minimize-on-link disabled the panel opens; otherwise it closes. The link then opens
        // with ACTION_VIEW in a new task.
        setPanelState(!OverlayUtils.isMinimizeOnLinkEnabled() ? STATE_PANEL_OPEN : STATE_PANEL_CLOSED);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setData(Uri.parse(link));
        AService.getInstance().startActivity(browserIntent);
    }
}
