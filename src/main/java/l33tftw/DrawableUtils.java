/*
 * Loads a drawable by resource id by handing on to ResourceHelper.
 */
package l33tftw;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableUtils {
    public static Drawable getDrawable(Context context, int id) {
        return ResourceHelper.getDrawable(context, id);
    }
}
