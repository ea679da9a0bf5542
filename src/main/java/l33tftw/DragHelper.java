/*
 * Thin wrapper over one ViewDragHelper.
 */
package l33tftw;

import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/** ViewDragHelper, handed on to. */
public final class DragHelper {
    private final ViewDragHelper helper;

    private DragHelper(ViewDragHelper helper) {
        this.helper = helper;
    }

    public static DragHelper create(ViewGroup parent, float sensitivity, ViewDragHelper.Callback callback) {
        // A higher sensitivity shrinks the touch slop, so drags start sooner.
        return new DragHelper(ViewDragHelper.create(parent, sensitivity, callback));
    }

    public boolean settleCapturedViewAt(int left, int top) {
        // True means the settle is still moving and continueSettling must be called on later
        // frames.
        return helper.settleCapturedViewAt(left, top);
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return helper.continueSettling(deferCallbacks);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        // Called from the parent's onInterceptTouchEvent, while processTouchEvent is called from
        // its onTouchEvent, with the same events.
        return helper.shouldInterceptTouchEvent(ev);
    }

    public void processTouchEvent(MotionEvent ev) {
        helper.processTouchEvent(ev);
    }
}
