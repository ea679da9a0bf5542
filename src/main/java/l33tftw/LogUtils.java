/*
 * Static shortcuts that pass error logs, info logs and toasts straight on to the matching Notifier
 * methods, adding nothing of their own.
 */
package l33tftw;

import android.content.Context;

public final class LogUtils {
    public static void logError(String tag, Throwable e) {
        Notifier.logError(tag, e);
    }

    public static void logInfo(String tag, String message) {
        Notifier.log(tag, message);
    }

    public static void showToast(Context context, String message, int duration) {
        Notifier.toast(context, message, duration);
    }
}
