/*
 * Builds progress dialogs.
 */
package l33tftw;

import android.app.ProgressDialog;
import android.content.Context;

public final class Dialogs {
    public static ProgressDialog createProgress(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Back and outside taps do not dismiss it; the caller must call dismiss.
        dialog.setCancelable(false);
        return dialog;
    }
}
