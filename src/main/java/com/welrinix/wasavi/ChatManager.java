/*
 * Keeps the application context in a static field for code that has no Context of its own. It also
 * derives the chat panel's saved or default bounds from that context. init must run first, as
 * WasaviApp does, or the other methods fail on a null context.
 */
package com.welrinix.wasavi;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** Holds the application context, and the bounds the chat panel opens with. */
public final class ChatManager {
    private static Context context;

    public static void init(Context c) {
        // Keeps the application context rather than the one passed in, so no activity is held past
        // its lifetime.
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The bounds the user gave the panel, or null. */
    public static Rect getSavedBounds() {
        String bounds = context.getSharedPreferences("wasavi", Context.MODE_PRIVATE).getString("bounds", null);
        // unflattenFromString gives null when the stored text is not in Rect's flattened form.
        return bounds == null ? null : Rect.unflattenFromString(bounds);
    }

    /** Full width, from a tenth of the screen's height down to its two thirds. */
    public static Rect getDefaultBounds() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080 by 2400 screen gives left 0, top 240, right 1080 and bottom 1600.
        return new Rect(0, metrics.heightPixels / 10, metrics.widthPixels, metrics.heightPixels * 2 / 3);
    }
}
