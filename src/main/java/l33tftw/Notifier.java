/*
 * The single place where the app writes to the Android log and shows toasts or snackbars. LogUtils
 * and ToastUtils both pass through to it.
 */
package l33tftw;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/** Messages to the user and to the log. */
public final class Notifier {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, Throwable e) {
        // String.valueOf turns a null message into the text "null" instead of passing null on; the
        // stack trace is logged either way.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    /** duration: Toast.LENGTH_SHORT or LENGTH_LONG. */
    public static void toast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /** duration: Snackbar.LENGTH_SHORT (-1), LENGTH_LONG (0) or a time in ms. */
    public static void snackbar(View view, String message, int color, int duration) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        // The colour is set on the snackbar's own view, so it replaces the themed background.
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }
}
