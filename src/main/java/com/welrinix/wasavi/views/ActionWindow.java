/*
 * Floating overlay window with a run button that starts and stops a GroupAction through the
 * AService singleton. Callers must construct it, call setAction, then setParams with the target
 * screen rectangle before the view is added. setParams builds this window's layout params, the
 * vertical drag bounds and the SwRemover's params. onAttachedToWindow sizes the button's progress
 * ring from the action's item count. While stopped, touches on the button drag the window
 * vertically, show the remover, and count short movements as clicks. While running, each
 * advanceProgress call moves the ring one step.
 */
package com.welrinix.wasavi.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.welrinix.wasavi.R;
import com.welrinix.wasavi.sadam.AService;

import l33tftw.ActionType;
import l33tftw.DrawableUtils;
import l33tftw.GroupAction;
import l33tftw.SwRemover;
import l33tftw.ToastUtils;
import l33tftw.WindowUtils;

public final class ActionWindow extends SpecialView implements View.OnClickListener, View.OnTouchListener {
    /**
     * Must be set through setAction before the view is attached, because onAttachedToWindow reads
     * its item count.
     */
    public GroupAction action;
    /**
     * Going by togglePause, true means running: it becomes true only after a successful attach and
     * shows the pause icon.
     */
    public boolean paused = false;
    /**
     * Only its y (upper drag limit) and height (used in the removal test) are read here.
     */
    public WindowManager.LayoutParams dragAreaParams;
    public FloatingActionButton runButton;
    /**
     * Incremented once per advanceProgress call.
     */
    public int runCount = 0;
    /**
     * Set once the window is dropped on the remover; from then on every touch is consumed and
     * ignored.
     */
    public boolean dragDisabled;
    public SwRemover swRemover;
    public int startWindowY;
    /**
     * Raw finger Y at drag start; 0 means no drag is in progress.
     */
    public float touchStartY;
    public ActionWindow(Context context) {
        super(context);
        initLayout(context);
    }

    public void showGroupComplete() {
        ToastUtils.showToast(getContext(), getContext().getString(R.string.addGroupComplete), Toast.LENGTH_SHORT);
        WindowUtils.removeView(this);
        AService.getInstance().setCurrentGroupAction(null);
    }

    public void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.action_view, this);
        setClipChildren(false);
        // Created here so that setParams, which writes its layoutParams, can run any time after
        // construction.
        swRemover = new SwRemover(context);
    }
    public Handler handler;

    public boolean isPaused() {
        return paused;
    }

    public GroupAction getAction() {
        return action;
    }

    @Override
    public Handler getHandler() {
        // Lazily created on first use, bound to the calling thread's Looper rather than the one
        // View normally supplies.
        if (handler == null) {
            handler = new Handler();
        }

        return handler;
    }

    public SwRemover getSwRemover() {
        return swRemover;
    }

    /**
     * runButton is only looked up in onAttachedToWindow, so this must not be called before
     * attachment.
     */
    public final void togglePause() {
        if (paused) {
            runButton.setImageDrawable(DrawableUtils.getDrawable(getContext(), R.drawable.baseline_play_arrow_white_24));
            // Stopping clears the service's current action and re-enables dragging.
            AService.getInstance().setCurrentGroupAction(null);
            runButton.setOnTouchListener(this);
        } else {
            runButton.setImageDrawable(DrawableUtils.getDrawable(getContext(), R.drawable.baseline_pause_24));
            // While running the touch listener is removed, so the button handles clicks normally
            // and cannot be dragged.
            runButton.setOnTouchListener(null);
            int attachStatus = AService.getInstance().attachWindow(this);
            // On a failed attach the play icon and drag listener are restored, and the early
            // return leaves paused unchanged, so the window stays stopped.
            if (attachStatus != AService.ATTACHED) {
                runButton.setImageDrawable(DrawableUtils.getDrawable(getContext(), R.drawable.baseline_play_arrow_white_24));
                runButton.setOnTouchListener(this);
                ToastUtils.showToast(getContext(), getContext().getString(R.string.error_notgroupactionscreen), Toast.LENGTH_SHORT);
                return;
            }
        }
        // Reached only on a stop or a successful start.
        paused = !paused;
    }

    @Override
    public void onClick(View v) {
        togglePause();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        runButton = findViewById(R.id.btn_run);
        runButton.setOnTouchListener(this);
        runButton.setOnClickListener(this);
        // One progress step per item, matching one advanceProgress call each.
        runButton.setMax(action.getItems().size());
        runButton.setProgress(0, false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming the event also keeps the button from reacting after the window is removed.
        if (dragDisabled) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the drag began and reveals the remover as a drop target.
                startWindowY = getParams().y;
                touchStartY = event.getRawY();
                getSwRemover().setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
                // Returning true stops the button's own click detection, so a tap is raised here
                // by hand: down at Y 300 and up at 312 moves 12 px, under 20, so it clicks.
                if (Math.abs(event.getRawY() - touchStartY) < 20) {
                    v.performClick();
                }
                // Reset to the "no drag" sentinel that ACTION_MOVE checks.
                touchStartY = 0;
                getSwRemover().setVisibility(View.GONE);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded start begins the drag here; a real raw Y of exactly 0 is
                // also treated this way.
                if (touchStartY == 0) {
                    startWindowY = getParams().y;
                    touchStartY = event.getRawY();
                } else {
                    int delta = Math.round(event.getRawY() - touchStartY);
                    // Example: window started at y 400, finger went from 500 to 560, so delta is
                    // 60 and suggestedY is 460. With drag-area height 1000, window height 100 and
                    // remover height 150, the window closes once suggestedY exceeds 750.
                    int suggestedY = startWindowY + delta;
                    // Dragged down onto the remover area: close the window
                    if (dragAreaParams.height < getHeight() + suggestedY + swRemover.getHeight()) {
                        // The listener is dropped and drag disabled so the rest of this gesture
                        // does nothing to the removed view.
                        runButton.setOnTouchListener(null);
                        dragDisabled = true;
                        WindowUtils.removeView(this);
                        return true;
                    }
                    // Only the top is clamped; moving past the bottom limit closes the window
                    // instead.
                    if (dragAreaParams.y > suggestedY) {
                        suggestedY = dragAreaParams.y;
                    }
                    // Works because gravity is TOP|START, so y is an offset from the top edge.
                    getParams().y = suggestedY;
                    updateLayout(getParams());
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL, are not consumed and leave touchStartY and the
        // remover as they were.
        return false;
    }

    public void setAction(GroupAction action) {
        this.action = action;
    }

    /**
     * Puts the window in the stopped state with the play icon and dragging back on; unlike
     * togglePause, it does not clear the service's current group action.
     */
    public void pause() {
        paused = false;
        runButton.setImageDrawable(DrawableUtils.getDrawable(getContext(), R.drawable.baseline_play_arrow_white_24));
        runButton.setOnTouchListener(this);
        ToastUtils.showToast(getContext(), getContext().getString(R.string.paused), Toast.LENGTH_SHORT);
    }

    /**
     * Animates the ring one step; for any action type except ADDTOGROUP it also calls onRunEnd.
     */
    public void advanceProgress() {
        runButton.setProgress(runButton.getProgress() + 1, true);
        runCount++;
        if (action.getType() != ActionType.ADDTOGROUP) {
            onRunEnd();
        }
    }

    public final void onRunEnd() {

    }

    public void setParams(Rect location) {
        // Wrap-content window at x 0 and the rectangle's top. It is an overlay type on Android O
        // and later and TYPE_PHONE before. NOT_FOCUSABLE with NOT_TOUCH_MODAL lets touches outside
        // it reach the windows behind.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0,
                location.top,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR |
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        WindowManager.LayoutParams.FLAG_SPLIT_TOUCH |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // Sized to the rectangle and starting 55 px above its top. For a top of 200 and a height
        // of 1000, the drag limit is y 145 and the removal test uses 1000.
        dragAreaParams = new WindowManager.LayoutParams(
                location.width(),
                location.height(),
                0,
                location.top - 55,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ?  WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR : 0)
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        );

        dragAreaParams.gravity = Gravity.TOP | Gravity.START;
        // Remover params are built here and used by SwRemover; its y of top minus 55 is read
        // against the bottom gravity set below.
        swRemover.layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0,
                location.top - 55,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        WindowManager.LayoutParams.FLAG_SPLIT_TOUCH |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // With BOTTOM gravity, y counts upward from the screen's bottom edge rather than down from
        // the top.
        swRemover.layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
    }
}
