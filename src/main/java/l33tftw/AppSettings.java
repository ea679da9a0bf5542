package l33tftw;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrinix.wasavi.ChatManager;

/** The panel's preference flags; each is off until set. */
public final class AppSettings {
    private static AppSettings instance;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences("wasavi", Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(ChatManager.getContext());
        }
        return instance;
    }

    public boolean showPastReminders() {
        return prefs.getBoolean("showPastReminders", false);
    }

    public boolean showCompletedItems() {
        return prefs.getBoolean("showCompletedItems", false);
    }

    public boolean isTransparentWhenClosed() {
        return prefs.getBoolean("transparentWhenClosed", false);
    }

    public boolean autoMinimizeWhenEmpty() {
        return prefs.getBoolean("autoMinimizeWhenEmpty", false);
    }

    public boolean minimizeOnLink() {
        return prefs.getBoolean("minimizeOnLink", false);
    }
}
