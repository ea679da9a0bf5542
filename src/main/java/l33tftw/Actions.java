/*
 * Turns a Runnable into a Task by handing it to Task.fromAction.
 */
package l33tftw;

public final class Actions {
    public static Task<Object> fromAction(Runnable action) {
        return Task.fromAction(action);
    }
}
