/*
 * Writes a throwable and its stack trace to the Android error log under one fixed tag.
 */
package logging;

import android.util.Log;

public final class ErrorLogger {
    public static void log(Throwable e) {
        Log.e("ErrorLogger", e.getMessage(), e);
    }
}
