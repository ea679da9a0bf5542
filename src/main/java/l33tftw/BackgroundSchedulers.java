/*
 * Gives the IO scheduler by returning IoScheduler.get().
 */
package l33tftw;

import io.reactivex.Scheduler;

public final class BackgroundSchedulers {
    public static Scheduler io() {
        return IoScheduler.get();
    }
}
