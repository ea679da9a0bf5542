/*
 * Hands out RxAndroid's scheduler for Android's main thread, where views may be touched.
 */
package l33tftw;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class MainScheduler {
    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
