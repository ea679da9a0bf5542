/*
 * A static shortcut that passes a toast straight on to Notifier.toast.
 */
package l33tftw;

import android.content.Context;

public final class ToastUtils {
    public static void showToast(Context context, String message, int duration) {
        Notifier.toast(context, message, duration);
    }
}
