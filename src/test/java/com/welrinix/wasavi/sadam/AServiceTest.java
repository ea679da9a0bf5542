/*
 * Exercises the accessibility service AService and the floating StickyWindow it shows. event
 * builds a window-state event whose source tree holds a title node with the messenger's
 * conversation-name id; feeding it to onAccessibilityEvent makes the service show a panel for that
 * chat. windows reads the views added through the shadow window manager, badge reads a tab's
 * count, and row binds an adapter row by hand so its buttons can be clicked. The tests cover the
 * panel's counts, checking and deleting items, the note, task and timed-message editors, dialing,
 * the Back and Home keys, landscape sizing, reattaching and a rebuilt page. tearDown destroys any
 * started service before resetting the database.
 */
package com.welrinix.wasavi.sadam;

import static com.welrinix.wasavi.TestDb.await;
import static com.welrinix.wasavi.TestDb.bg;
import static com.welrinix.wasavi.activities.ExportActivityTest.chat;
import static com.welrinix.wasavi.activities.ExportActivityTest.note;
import static com.welrinix.wasavi.activities.ExportActivityTest.reminder;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.welrinix.wasavi.ChatManager;
import com.welrinix.wasavi.R;
import com.welrinix.wasavi.TestDb;
import com.welrinix.wasavi.activities.CreateStickyActivity;
import com.welrinix.wasavi.activities.CreateTPMActivity;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.StickyItem;
import com.welrinix.wasavi.views.StickyWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import l33tftw.StickyAdapter;

@RunWith(RobolectricTestRunner.class)
public class AServiceTest {

    /**
     * Kept so tearDown can destroy the service the test started.
     */
    private ServiceController<AService> controller;

    @After
    public void tearDown() throws Exception {
        // Null when a test never started the service.
        if (controller != null) {
            controller.destroy();
        }
        TestDb.reset();
    }

    private AService startService() {
        controller = Robolectric.buildService(AService.class).create();
        return controller.get();
    }

    /**
     * Any failure of the background read becomes an AssertionError, so the method declares no
     * checked exception and fits inside await conditions.
     */
    private static List<StickyItem> stickies(Chat chat) {
        try {
            return bg(() -> WasaviDB.getInstance().stickyDao().getByChat(chat.uid));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A window event of the app; the messenger's names a chat in its title view. */
    public static AccessibilityEvent event(String pkg, String chatName) {
        // A null chatName gives a title node with no text; the tests use that with a launcher
        // package to make the panel go away.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo title = AccessibilityNodeInfo.obtain();
        title.setViewIdResourceName("com.whatsapp:id/conversation_contact_name");
        title.setText(chatName);
        shadowOf(root).addChild(title);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        return event;
    }

    /**
     * Lists the views currently added to the service's window manager; a shown panel is one
     * StickyWindow there.
     */
    public static List<View> windows(Context service) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * 0 when the tab has no badge or it is hidden, otherwise its number.
     */
    private static int badge(StickyWindow window, int tab) {
        BadgeDrawable badge = window.tabs.getTabAt(tab).getBadge();
        return badge == null || !badge.isVisible() ? 0 : badge.getNumber();
    }

    /**
     * The row is created with a FrameLayout parent in the service's context and view type 0. The
     * raw Adapter cast allows bindViewHolder at position, and the view with id is returned for
     * clicking.
     */
    private static View row(StickyAdapter adapter, int position, int id) {
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(AService.getInstance()), 0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(row, position);
        return row.itemView.findViewById(id);
    }

    /**
     * Waits for one window with its tabs built and a count on tab 2, so the loaded counts are in
     * place before the test reads them.
     */
    private static StickyWindow showPanel(AService service, String chatName) throws InterruptedException {
        service.onAccessibilityEvent(event("com.whatsapp", chatName));
        await(() -> windows(service).size() == 1 && ((StickyWindow) windows(service).get(0)).tabs != null
                && badge((StickyWindow) windows(service).get(0), 2) > 0);
        return (StickyWindow) windows(service).get(0);
    }

    /**
     * Two tasks, one note and one reminder, which give badges 2, 1 and 1 on tabs 0, 1 and 2.
     */
    private static Chat annWithItems() throws Exception {
        Chat ann = chat("Ann");
        note(ann, "task one", true, false);
        note(ann, "task two", true, false);
        note(ann, "a note", false, false);
        reminder(ann, "dentist", false, System.currentTimeMillis() + 3_600_000);
        return ann;
    }

    @Test
    public void messengerChatShowsItsPanelWhoseRowsReachIt() throws Exception {
        Chat ann = annWithItems();
        AService service = startService();
        StickyWindow window = showPanel(service, "Ann");
        assertEquals("Ann", window.getChat().getName());
        // The service's current chat number and the panel's chat number must agree.
        assertEquals(AService.getCurrentChatNumber(), window.getChat().getNumber());
        assertEquals(2, badge(window, 0));
        assertEquals(1, badge(window, 1));
        assertEquals(1, badge(window, 2));
        assertEquals("Ann", window.chatNames.get(ann.uid));

        // a tab opens the panel
        window.tabs.getTabAt(1).select();
        assertTrue(window.panelOpen);
        assertEquals(View.VISIBLE, window.viewPager.getVisibility());

        // Clicking the check of the first task row stores that task with status 2.
        row(window.taskAdapter, 0, R.id.check).performClick();
        await(() -> stickies(ann).stream().anyMatch(s -> s.isTask() && s.getStatus() == 2));

        // Deleting the only note empties its adapter at once. The badge and the stored rows follow
        // later, leaving the two tasks.
        row(window.noteAdapter, 0, R.id.delete).performClick();
        assertEquals(0, window.noteAdapter.getItemCount());
        await(() -> badge(window, 1) == 0 && stickies(ann).size() == 2);
        assertTrue(stickies(ann).stream().allMatch(StickyItem::isTask));

        // back closes the panel
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(window.panelOpen);

        // no jid and no contact of that name
        window.findViewById(R.id.callTo).performClick();
        assertEquals(service.getString(R.string.couldntgetnumber), ShadowToast.getTextOfLatestToast());

        // A window of another package removes the panel and clears the current chat number.
        service.onAccessibilityEvent(event("com.android.launcher", null));
        assertTrue(windows(service).isEmpty());
        assertNull(AService.getCurrentChatNumber());
    }

    @Test
    public void noteButtonOpensTheEditorWhichSavesForTheChat() throws Exception {
        Chat ann = annWithItems();
        AService service = startService();
        StickyWindow window = showPanel(service, "Ann");
        // The note button removes the panel and starts CreateStickyActivity. That intent stays
        // queued and is read only after the panel is back.
        window.findViewById(R.id.note).performClick();
        assertTrue(windows(service).isEmpty());
        // back in the same chat, its panel shows again
        service.onAccessibilityEvent(event("com.whatsapp", "Ann"));
        await(() -> windows(service).size() == 1);

        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreateStickyActivity.class.getName(), editor.getComponent().getClassName());
        assertFalse(editor.getBooleanExtra("ISTASK", false));
        // The editor is built from the very intent the panel started, so it saves for Ann's chat.
        CreateStickyActivity activity = Robolectric.buildActivity(CreateStickyActivity.class, editor).setup().get();
        activity.text.setText("new note");
        activity.findViewById(R.id.save).performClick();
        await(activity::isFinishing);
        List<StickyItem> items = bg(() -> WasaviDB.getInstance().stickyDao().getByChat(ann.uid));
        assertTrue(items.stream().anyMatch(s -> "new note".equals(s.text) && !s.isTask()));
    }

    @Test
    public void anUnknownChatGetsAPanelAndIsSavedForItsFirstNote() throws Exception {
        AService service = startService();
        // An unknown chat still gets a panel, but its chat has no id until a task or note is
        // started.
        service.onAccessibilityEvent(event("com.whatsapp", "Newcomer"));
        await(() -> windows(service).size() == 1 && ((StickyWindow) windows(service).get(0)).tabs != null);
        StickyWindow window = (StickyWindow) windows(service).get(0);
        assertFalse(window.getChat().hasId());
        // Pressing task stores the chat under its name and opens the editor with ISTASK true.
        window.findViewById(R.id.task).performClick();
        await(() -> window.getChat().hasId());
        assertEquals("Newcomer", bg(() -> WasaviDB.getInstance().chatDao().getById(window.getChat().getId())).name);
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(editor.getBooleanExtra("ISTASK", false));
    }

    @Test
    public void timedMessageButtonOpensTheEditorWhichSavesWithItsAlarm() throws Exception {
        Chat ann = annWithItems();
        AService service = startService();
        showPanel(service, "Ann").findViewById(R.id.timedmessage).performClick();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CreateTPMActivity activity = Robolectric.buildActivity(CreateTPMActivity.class, editor).setup().get();
        assertFalse(activity.isReminder);
        activity.text.setText("see you");
        // The month argument of DatePicker.updateDate is zero-based. The saved timed message must
        // get an alarm at exactly its time.
        activity.date.updateDate(2099, 0, 2);
        activity.findViewById(R.id.save).performClick();
        await(activity::isFinishing);
        Reminder saved = bg(() -> WasaviDB.getInstance().reminderDao().getByChat(ann.uid, 0)).stream()
                .filter(Reminder::isTms).findFirst().get();
        assertEquals("see you", saved.text);
        assertEquals("Ann", saved.getContact());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
        await(() -> alarms.getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() == saved.time));
    }

    @Test
    public void callDialsAChatsNumberAndHomeClosesThePanel() throws Exception {
        // The stored chat carries a jid, and the current chat number is the part before the '@'.
        Chat bob = new Chat(-1, "Bob", "15550100@s.whatsapp.net", null);
        bob.app = "com.whatsapp";
        bg(() -> WasaviDB.getInstance().chatDao().insert(bob));
        AService service = startService();
        service.onAccessibilityEvent(event("com.whatsapp", "Bob"));
        await(() -> windows(service).size() == 1 && ((StickyWindow) windows(service).get(0)).tabs != null);
        StickyWindow window = (StickyWindow) windows(service).get(0);
        assertEquals("15550100", AService.getCurrentChatNumber());

        window.findViewById(R.id.callTo).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI puts a plus sign before that number.
        assertEquals("tel:+15550100", dial.getDataString());

        // Home removes the panel entirely, where Back only closes it.
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_HOME));
        assertTrue(windows(service).isEmpty());
    }

    @Test
    public void landscapeSizesTheShownPanelFromTheDefaultBounds() throws Exception {
        annWithItems();
        AService service = startService();
        StickyWindow window = showPanel(service, "Ann");
        Configuration landscape = new Configuration(service.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is dispatched straight to the window. It stays attached, and
        // its width is set from the default bounds.
        window.dispatchConfigurationChanged(landscape);
        assertTrue(windows(service).contains(window));
        assertEquals(ChatManager.getDefaultBounds().width(), ((WindowManager.LayoutParams) window.getLayoutParams()).width);

        window.tabs.getTabAt(1).select();
        // With a tab open, resizeWindow(true) sets the height from the default bounds.
        window.resizeWindow(true);
        assertEquals(ChatManager.getDefaultBounds().height(), ((WindowManager.LayoutParams) window.getLayoutParams()).height);
    }

    @Test
    public void aPanelAttachedAgainShowsWhatItLoadsThen() throws Exception {
        Chat ann = annWithItems();
        AService service = startService();
        StickyWindow window = showPanel(service, "Ann");
        WindowManager manager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        // The panel is detached, a note is added while it is away, and then it is attached again
        // with its old layout params.
        manager.removeView(window);
        note(ann, "another note", false, false);
        manager.addView(window, lp);
        // Reattaching reloads the lists, so the new note shows with the first: 2 notes, 1
        // reminder, 2 tasks.
        await(() -> window.noteAdapter.getItemCount() == 2 && window.reminderAdapter.getItemCount() == 1);
        assertEquals(2, window.taskAdapter.getItemCount());
    }

    @Test
    public void afterARebuiltPageBackThenATabOpensThePanel() throws Exception {
        Chat ann = annWithItems();
        AService service = startService();
        StickyWindow window = showPanel(service, "Ann");
        window.tabs.getTabAt(1).select();
        // Deleting a note rebuilds its page, and idling the main looper lets that rebuild finish
        // before Back is pressed.
        row(window.noteAdapter, 0, R.id.delete).performClick();
        await(() -> stickies(ann).size() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(window.panelOpen);
        // After Back closed the panel, selecting another tab must open it again.
        window.tabs.getTabAt(2).select();
        assertTrue(window.panelOpen);
        // the pager's scroll to that page ends before the service goes
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
