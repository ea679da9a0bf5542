/*
 * Lets any child be captured and moves it only vertically, clamped at 0. ViewDragHelper's default
 * horizontal clamp returns 0, so there is no sideways movement.
 */
package l33tftw;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

/** Lets the panel's content be dragged up and down inside its window. */
public final class StickyDragCallback extends ViewDragHelper.Callback {
    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return true;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        // A top of -30 becomes 0, and a top of 40 stays 40.
        return Math.max(0, top);
    }
}
