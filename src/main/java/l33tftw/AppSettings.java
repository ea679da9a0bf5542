/*
 * Each getter asks Preferences afresh on every call, so a changed preference shows at once; the
 * instance keeps no state of its own.
 */
package l33tftw;

/** The panel's preference flags; each is off until set. */
public final class AppSettings {
    /**
     * Built eagerly when the class loads; getInstance always returns this one object.
     */
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    public boolean showPastReminders() {
        return Preferences.getInstance().isSet("showPastReminders");
    }

    public boolean showCompletedItems() {
        return Preferences.getInstance().isSet("showCompletedItems");
    }

    public boolean isTransparentWhenClosed() {
        return Preferences.getInstance().isSet("transparentWhenClosed");
    }

    public boolean autoMinimizeWhenEmpty() {
        return Preferences.getInstance().isSet("autoMinimizeWhenEmpty");
    }

    public boolean minimizeOnLink() {
        return Preferences.getInstance().isSet("minimizeOnLink");
    }
}
