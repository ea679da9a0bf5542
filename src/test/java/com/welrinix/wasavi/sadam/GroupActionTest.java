/*
 * Drives AService through Robolectric to check the group action: GroupActionActivity passes a list
 * of names to the running service and finishes at once, and the service answers by adding an
 * ActionWindow and a remover window. Each test starts from the window that setUp finds among the
 * service's windows, then feeds accessibility events in by hand. showContacts builds a messenger
 * screen whose child nodes carry the given texts and hands those nodes back, so a test can see
 * which ones got ACTION_CLICK.
 */
package com.welrinix.wasavi.sadam;

import static com.welrinix.wasavi.TestDb.await;
import static com.welrinix.wasavi.sadam.AServiceTest.event;
import static com.welrinix.wasavi.sadam.AServiceTest.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.TestDb;
import com.welrinix.wasavi.activities.GroupActionActivity;
import com.welrinix.wasavi.views.ActionWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupActionTest {
    /**
     * Kept so tearDown can destroy the service; a test that destroys the service itself sets this
     * to null first.
     */
    private ServiceController<AService> controller;
    private AService service;
    private ActionWindow window;

    @Before
    public void setUp() throws InterruptedException {
        controller = Robolectric.buildService(AService.class).create();
        service = controller.get();
        startGroupAction("Alice", "Bob", "Cleo");
        // Picks the ActionWindow out of the service's windows, since the remover window is listed
        // there too; get() fails the setup if no such window was added.
        window = (ActionWindow) windows(service).stream().filter(v -> v instanceof ActionWindow).findFirst().get();
        // The run button is not ready right after the window is added, so every test waits for it
        // before clicking.
        await(() -> window.runButton != null);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        TestDb.reset();
    }

    private static void startGroupAction(String... names) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActionActivity.class)
                .putExtra(GroupActionActivity.EXTRA_NAMES, names);
        // The activity shows no screen of its own: it must already be finishing right after
        // create.
        assertTrue(Robolectric.buildActivity(GroupActionActivity.class, intent).create().get().isFinishing());
    }

    /** A messenger screen listing contacts; returns their nodes. */
    private List<AccessibilityNodeInfo> showContacts(String... names) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.whatsapp");
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
        // Children are added to the root in the given order, so index i of the returned list
        // matches names[i].
        for (String name : names) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setText(name);
            shadowOf(root).addChild(node);
            nodes.add(node);
        }
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        service.onAccessibilityEvent(event);
        return nodes;
    }

    private static boolean clicked(AccessibilityNodeInfo node) {
        // The shadow only records actions performed on a node, so this tells whether the service
        // asked to click it.
        return shadowOf(node).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
    }

    @Test
    public void runClicksEachNameThenCompletes() {
        // The messenger must be in front before run is pressed; the next test shows the refusal
        // otherwise.
        service.onAccessibilityEvent(event("com.whatsapp", null));
        window.runButton.performClick();
        assertTrue(window.isPaused());

        // With the names Alice, Bob, Cleo, only the next name on a screen is clicked: Alice at
        // index 1, not Zoe, and not Bob even though Bob is the following name.
        List<AccessibilityNodeInfo> first = showContacts("Zoe", "Alice", "Bob");
        assertTrue(clicked(first.get(1)));
        assertFalse(clicked(first.get(0)) || clicked(first.get(2)));
        // On a new screen Alice is not clicked again and Bob is, which brings progress to 2 of 3
        // while the window stays up.
        List<AccessibilityNodeInfo> second = showContacts("Alice", "Bob", "Cleo");
        assertTrue(clicked(second.get(1)) && !clicked(second.get(0)));
        assertEquals(2, window.runButton.getProgress());
        assertTrue(windows(service).contains(window));

        // Clicking the last name completes the run: runCount and progress both reach 3, the window
        // is removed and the completion toast shows.
        assertTrue(clicked(showContacts("Cleo").get(0)));
        assertEquals(3, window.runCount);
        assertEquals(3, window.runButton.getProgress());
        assertFalse(windows(service).contains(window));
        assertEquals(service.getString(R.string.addGroupComplete), ShadowToast.getTextOfLatestToast());
        // the run is over: further events click nothing
        assertFalse(clicked(showContacts("Cleo").get(0)));
    }

    @Test
    public void runNeedsTheMessengerInFrontAndPausesWhenItLeaves() {
        // With another app in front, run is refused with a toast and later contact screens get no
        // clicks.
        service.onAccessibilityEvent(event("com.android.settings", null));
        window.runButton.performClick();
        assertFalse(window.isPaused());
        assertEquals(service.getString(R.string.error_notgroupactionscreen), ShadowToast.getTextOfLatestToast());
        assertFalse(clicked(showContacts("Alice").get(0)));

        service.onAccessibilityEvent(event("com.whatsapp", null));
        window.runButton.performClick();
        assertTrue(clicked(showContacts("Alice").get(0)));
        // Leaving the messenger mid-run stops the run with the paused toast, so Bob is not clicked
        // and runCount stays at 1.
        service.onAccessibilityEvent(event("com.android.settings", null));
        assertFalse(window.isPaused());
        assertEquals(service.getString(R.string.paused), ShadowToast.getTextOfLatestToast());
        assertFalse(clicked(showContacts("Bob").get(0)));
        assertEquals(1, window.runCount);
    }

    @Test
    public void draggingOntoTheRemoverClosesIt() {
        assertTrue(windows(service).contains(window.getSwRemover()));
        long now = SystemClock.uptimeMillis();
        // A touch down on the run button at y 100 shows the remover; the move to y 5000, which
        // this test uses as a point on the remover, then closes both windows.
        window.onTouch(window.runButton, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        assertEquals(android.view.View.VISIBLE, window.getSwRemover().getVisibility());
        window.onTouch(window.runButton, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 5000, 0));
        assertFalse(windows(service).contains(window));
        assertFalse(windows(service).contains(window.getSwRemover()));
    }

    @Test
    public void theServiceTakesItsWindowsWithItAndWithoutItOnlyAToastShows() {
        // The action window and its remover.
        assertEquals(2, windows(service).size());
        controller.destroy();
        controller = null;
        assertTrue(windows(service).isEmpty());

        // With no service running, starting a group action only shows the service-off toast and
        // adds no window.
        startGroupAction("Alice");
        assertEquals(service.getString(R.string.error_serviceoff), ShadowToast.getTextOfLatestToast());
        assertTrue(windows(service).isEmpty());
    }
}
