/*
 * Takes a floating view out of the window manager, and for an ActionWindow takes its SwRemover out
 * as well.
 */
package l33tftw;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.welrinix.wasavi.views.ActionWindow;

public final class WindowUtils {
    /** Takes the view's window away, and an action window's remover with it. */
    public static void removeView(View view) {
        // Only attached views are removed, since the window manager throws for a view it does not
        // hold; this also makes a second call harmless.
        if (view.isAttachedToWindow()) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
        if (view instanceof ActionWindow) {
            // The remover goes through the same attached check, so a remover that was never shown
            // is skipped.
            removeView(((ActionWindow) view).getSwRemover());
        }
    }
}
