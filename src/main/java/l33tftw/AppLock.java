/*
 * Static lock flag; it starts false and this class only ever clears it.
 */
package l33tftw;

/** Whether the app lock is engaged; a screen that opens clears it. */
public final class AppLock {
    private static boolean locked;

    public static boolean isLocked() {
        return locked;
    }

    public static void clear() {
        locked = false;
    }
}
