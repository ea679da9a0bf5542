/*
 * Accessibility service that follows the messenger's screens. Events from any other app record the
 * front package, and on a window change they clear the current chat, close the panels and pause a
 * running group action. Messenger events either advance a running group action by one click, or
 * read the chat title, look the chat up by name and show its panel on the main thread. A run
 * starts only after showGroupAction adds its window and attachWindow accepts it;
 * setCurrentGroupAction(null) ends it. onCreate sets the static instance and onDestroy clears it.
 */
package com.welrinix.wasavi.sadam;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.views.ActionWindow;

import l33tftw.DataRepository;
import l33tftw.DisposableBag;
import l33tftw.GroupAction;
import l33tftw.MainScheduler;
import l33tftw.OverlayUtils;
import l33tftw.WindowUtils;

/**
 * The app's accessibility service. When the messenger shows a chat, it shows that chat's panel;
 * when another app comes to the front, it closes the panels. While a group action runs, each of
 * the messenger's events gets a click on the node naming the action's next item.
 */
public class AService extends AccessibilityService {
    public static final String MESSENGER = "com.whatsapp";
    /**
     * Full resource name of the title view, compared with getViewIdResourceName in findText.
     */
    static final String CHAT_TITLE_ID = MESSENGER + ":id/conversation_contact_name";

    private static AService instance;
    /**
     * Static so callers can read it without the instance. Only showChat sets it, and another app
     * coming to the front clears it.
     */
    private static String currentChatNumber;
    /** attachWindow's answer when the run may start. */
    public static final int ATTACHED = 5000;
    static final int NOT_IN_MESSENGER = 4000;

    private String currentChatName;
    private DisposableBag disposables;
    /**
     * Package of the last window-state change, which attachWindow checks before a run may start.
     */
    private CharSequence frontPackage;
    private GroupAction currentGroupAction;
    private ActionWindow groupWindow;
    private ActionWindow shownActionWindow;

    public static AService getInstance() {
        return instance;
    }

    /** The number of the chat the messenger shows, as Chat.getNumber gives it. */
    public static String getCurrentChatNumber() {
        return currentChatNumber;
    }

    public DisposableBag getDisposables() {
        return disposables;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // the panels' material widgets take their attributes from the app's theme
        setTheme(R.style.AppTheme);
        disposables = new DisposableBag();
        // Set after disposables exists, so code reaching the service through getInstance finds the
        // bag already made.
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Removes the panels and the run button window before the instance is cleared, since after
        // that nothing can reach them through getInstance.
        OverlayUtils.closeOverlays();
        if (shownActionWindow != null) {
            WindowUtils.removeView(shownActionWindow);
        }
        disposables.dispose();
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence pkg = event.getPackageName();
        // Events with no package, and events from this app's own windows such as its panels, are
        // ignored.
        if (pkg == null || getPackageName().contentEquals(pkg)) {
            return;
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Recorded before the messenger check, so frontPackage follows whichever app came to
            // the front last.
            frontPackage = pkg;
        }
        if (!MESSENGER.contentEquals(pkg)) {
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                currentChatName = null;
                currentChatNumber = null;
                OverlayUtils.closeOverlays();
                if (currentGroupAction != null) {
                    // The window is paused before setCurrentGroupAction(null) drops the reference
                    // to it.
                    groupWindow.pause();
                    setCurrentGroupAction(null);
                }
            }
            return;
        }
        // While a run is active, the chat title is not read and no panel is shown.
        if (currentGroupAction != null) {
            runGroupAction(event.getSource());
            return;
        }
        String name = findText(event.getSource(), CHAT_TITLE_ID);
        // the chat's panel is up already, or on its way
        if (name == null || name.equals(currentChatName) && OverlayUtils.getActiveChat() != null) {
            return;
        }
        currentChatName = name;
        // An unknown name gets an unsaved Chat from newChat, so a panel appears for new chats too.
        disposables.add(DataRepository.findByName(name)
                .observeOn(MainScheduler.get())
                .onSuccess(chats -> showChat(name, chats.isEmpty() ? newChat(name) : chats.get(0)))
                .subscribe());
    }

    /** Shows the floating run button for the action, with its remover, over the screen. */
    public ActionWindow showGroupAction(GroupAction action) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ActionWindow window = new ActionWindow(this);
        window.setAction(action);
        // Full width, from a third of the screen's height down to the bottom; on a screen 2400
        // pixels tall the top is 800.
        window.setParams(new Rect(0, metrics.heightPixels / 3, metrics.widthPixels, metrics.heightPixels));
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The remover is added first, so the run button is stacked above it.
        windowManager.addView(window.getSwRemover(), window.getSwRemover().getParams());
        windowManager.addView(window, window.getParams());
        shownActionWindow = window;
        return window;
    }

    /** Starts the window's run when the messenger is in front: ATTACHED, else an error code. */
    public int attachWindow(ActionWindow window) {
        // A null frontPackage, meaning no window change has been seen yet, also counts as not in
        // the messenger.
        if (frontPackage == null || !MESSENGER.contentEquals(frontPackage)) {
            return NOT_IN_MESSENGER;
        }
        groupWindow = window;
        currentGroupAction = window.getAction();
        return ATTACHED;
    }

    /** Null stops the run. */
    public void setCurrentGroupAction(GroupAction action) {
        currentGroupAction = action;
        if (action == null) {
            groupWindow = null;
        }
    }

    private void runGroupAction(AccessibilityNodeInfo root) {
        ActionWindow window = groupWindow;
        // runCount points at the next name. It rises only after a click, so a name not found on
        // screen is tried again on the next event.
        String next = currentGroupAction.getItems().get(window.runCount);
        AccessibilityNodeInfo node = findNode(root, next);
        if (node == null) {
            return;
        }
        node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        window.advanceProgress();
        // Once every name has been clicked the window shows that the run is complete.
        // currentGroupAction is not cleared here.
        if (window.runCount >= currentGroupAction.getItems().size()) {
            window.showGroupComplete();
        }
    }

    /** The first node under node whose text is text. */
    static AccessibilityNodeInfo findNode(AccessibilityNodeInfo node, String text) {
        // Depth-first in child order, so the first match in that order wins. The node's text must
        // equal text exactly.
        if (node == null) {
            return null;
        }
        if (node.getText() != null && text.contentEquals(node.getText())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findNode(node.getChild(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void showChat(String name, Chat chat) {
        // A lookup result whose name is no longer the current chat is dropped, so a slow result
        // cannot show the wrong panel.
        if (name.equals(currentChatName)) {
            currentChatNumber = chat.getNumber();
            OverlayUtils.show(this, chat);
        }
    }

    private static Chat newChat(String name) {
        Chat chat = new Chat();
        // Only name and app are set. uid stays 0, so the chat counts as unsaved.
        chat.name = name;
        chat.app = MESSENGER;
        return chat;
    }

    /** The text of the first node under node with that view id. */
    static String findText(AccessibilityNodeInfo node, String viewId) {
        if (node == null) {
            return null;
        }
        // A node with the id but no text is passed over, and the search goes on into its children.
        if (viewId.equals(node.getViewIdResourceName()) && node.getText() != null) {
            return node.getText().toString();
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            String text = findText(node.getChild(i), viewId);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
