/*
 * Gives the main-thread scheduler through MainScheduler, for observeOn calls that update views.
 */
package l33tftw;

import io.reactivex.Scheduler;

public final class UiSchedulers {
    public static Scheduler mainThread() {
        return MainScheduler.get();
    }
}
