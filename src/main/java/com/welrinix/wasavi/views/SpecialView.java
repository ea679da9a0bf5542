/*
 * Overlay view that carries its own window layout and pushes new layouts to the window manager.
 */
package com.welrinix.wasavi.views;

import android.content.Context;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/** A view shown in a window of its own over other apps; layoutParams is the window's layout. */
public class SpecialView extends RelativeLayout {
    public WindowManager.LayoutParams layoutParams;

    public SpecialView(Context context) {
        super(context);
    }

    public WindowManager.LayoutParams getParams() {
        return layoutParams;
    }

    /** Gives the window the new layout, when it is shown. */
    public void updateLayout(WindowManager.LayoutParams lp) {
        // updateViewLayout throws for a view not added to the window manager, so a detached view
        // drops lp; layoutParams is not changed either way.
        if (isAttachedToWindow()) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, lp);
        }
    }
}
