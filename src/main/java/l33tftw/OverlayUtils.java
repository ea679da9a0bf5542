/*
 * Keeps the floating chat panels that are added to the window manager, and the chat of the shown
 * panel, as static state shared by every caller. show closes every panel first, so at most one is
 * listed once it returns. closeOverlays and removeOverlay mark a StickyWindow as removed before
 * destroyOverlay takes it out of the window manager. activeChat is cleared whenever the list
 * becomes empty. The list is a plain ArrayList with no locking, so calls from several threads at
 * once are not guarded.
 */
package l33tftw;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.sadam.AService;
import com.welrinix.wasavi.views.StickyWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The chat panels shown over the messenger. */
public final class OverlayUtils {
    /**
     * Holds the panels added by show. destroyOverlay removes only views it finds here, so a view
     * destroyed twice is taken from the window manager just once.
     */
    private static final List<View> overlays = new ArrayList<>();
    /**
     * The chat of the listed panel; it is null whenever no panel is listed.
     */
    private static Chat activeChat;

    /** Overlays are on while the accessibility service runs. */
    public static boolean isEnabled() {
        return AService.getInstance() != null;
    }

    public static Chat getActiveChat() {
        return activeChat;
    }

    public static boolean isMinimizeOnLinkEnabled() {
        return AppSettings.getInstance().minimizeOnLink();
    }

    /** Shows a closed panel for the chat, in place of any other. */
    public static StickyWindow show(Context service, Chat chat) {
        // Closing first keeps a single panel, and it also clears activeChat before activeChat is
        // set again below.
        closeOverlays();
        StickyWindow window = new StickyWindow(service);
        window.setChat(chat);
        WindowManager.LayoutParams lp = window.createLayoutParams(null);
        window.setTopBar(new TopBar(window));
        activeChat = chat;
        windowManager(service).addView(window, lp);
        overlays.add(window);
        return window;
    }

    public static void closeOverlays() {
        // The loop runs over a copy because removeOverlay removes from overlays while it runs,
        // which would otherwise throw ConcurrentModificationException.
        for (View view : new ArrayList<>(overlays)) {
            removeOverlay(view);
        }
        activeChat = null;
    }

    public static void removeOverlay(View view) {
        if (view instanceof StickyWindow) {
            ((StickyWindow) view).setIsRemoved(true);
        }
        destroyOverlay(view);
    }

    public static void destroyOverlay(View view) {
        // remove returns false for a view that is not listed, so removeView is skipped for views
        // never added here or already gone.
        if (overlays.remove(view)) {
            windowManager(view.getContext()).removeView(view);
        }
        if (overlays.isEmpty()) {
            activeChat = null;
        }
    }

    /** Saves a chat that has no row yet, then hands its id on, on the main thread. */
    public static void ensureChatSaved(Chat chat, Consumer<Long> onSaved) {
        // The save's result moves to the main thread before onSaved runs. An error skips onSaved
        // and ends in the logger that Task.subscribe uses.
        DataRepository.save(chat).observeOn(MainScheduler.get()).onSuccess(onSaved).subscribe();
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
