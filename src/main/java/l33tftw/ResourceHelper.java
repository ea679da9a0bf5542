/*
 * Loads a drawable resource by id through ContextCompat's backward-compatible lookup.
 */
package l33tftw;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class ResourceHelper {
    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
