/*
 * Hands out RxJava's shared IO scheduler, used for blocking work such as database reads.
 */
package l33tftw;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class IoScheduler {
    public static Scheduler get() {
        return Schedulers.io();
    }
}
