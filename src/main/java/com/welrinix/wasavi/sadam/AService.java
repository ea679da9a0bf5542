package com.welrinix.wasavi.sadam;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.db.models.Chat;

import l33tftw.DataRepository;
import l33tftw.DisposableBag;
import l33tftw.MainScheduler;
import l33tftw.OverlayUtils;

/**
 * The app's accessibility service. When the messenger shows a chat, it shows that chat's panel;
 * when another app comes to the front, it closes the panels.
 */
public class AService extends AccessibilityService {
    public static final String MESSENGER = "com.whatsapp";
    static final String CHAT_TITLE_ID = MESSENGER + ":id/conversation_contact_name";

    private static AService instance;
    private static String currentChatNumber;
    private String currentChatName;
    private DisposableBag disposables;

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
        instance = this;
    }

    @Override
    public void onDestroy() {
        OverlayUtils.closeOverlays();
        disposables.dispose();
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence pkg = event.getPackageName();
        if (pkg == null || getPackageName().contentEquals(pkg)) {
            return;
        }
        if (!MESSENGER.contentEquals(pkg)) {
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                currentChatName = null;
                currentChatNumber = null;
                OverlayUtils.closeOverlays();
            }
            return;
        }
        String name = findText(event.getSource(), CHAT_TITLE_ID);
        if (name == null || name.equals(currentChatName)) {
            return;
        }
        currentChatName = name;
        disposables.add(DataRepository.findByName(name)
                .observeOn(MainScheduler.get())
                .onSuccess(chats -> showChat(name, chats.isEmpty() ? newChat(name) : chats.get(0)))
                .subscribe());
    }

    private void showChat(String name, Chat chat) {
        if (name.equals(currentChatName)) {
            currentChatNumber = chat.getNumber();
            OverlayUtils.show(this, chat);
        }
    }

    private static Chat newChat(String name) {
        Chat chat = new Chat();
        chat.name = name;
        chat.app = MESSENGER;
        return chat;
    }

    /** The text of the first node under node with that view id. */
    static String findText(AccessibilityNodeInfo node, String viewId) {
        if (node == null) {
            return null;
        }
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
