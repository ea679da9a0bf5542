/*
 * A lazily created singleton over a private SharedPreferences file, read as boolean flags.
 */
package l33tftw;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrinix.wasavi.ChatManager;

/** The app's stored preferences. */
public final class Preferences {
    /**
     * Built on the first getInstance call from ChatManager's context, so that context must be
     * available by then.
     */
    private static Preferences instance;
    private final SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = context.getSharedPreferences("wasavi", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads making the first call cannot build two instances.
     */
    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences(ChatManager.getContext());
        }
        return instance;
    }

    public boolean isLocked() {
        // The lock state is the "locked" flag, which reads false until it is stored as true.
        return isSet("locked");
    }

    /** A stored flag; off until set. */
    public boolean isSet(String flag) {
        return prefs.getBoolean(flag, false);
    }
}
