/*
 * Asks for a redraw on the next animation frame through ViewCompat, which may be called from any
 * thread.
 */
package l33tftw;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewHelper {
    public static void postInvalidateOnAnimation(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }
}
