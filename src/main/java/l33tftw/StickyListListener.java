/*
 * Callback StickyAdapter uses after a reminder row has been dismissed.
 */
package l33tftw;

/** What a reminder row asks of the panel. */
public interface StickyListListener {
    void onReminderDismissed();
}
