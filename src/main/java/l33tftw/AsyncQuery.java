/*
 * Each operator wraps a new Observable and returns a new AsyncQuery, leaving the receiver
 * unchanged, so a caller must keep the returned value. Nothing runs until subscribe, which ignores
 * the items and sends errors to ErrorLogger.
 */
package l33tftw;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import logging.ErrorLogger;

/**
 * A database query done on the IO scheduler whose list arrives on the main thread: a success, then
 * its completion. A thin layer over RxJava's Observable; operators act in the order written.
 */
public final class AsyncQuery {
    private final Observable<List> observable;

    private AsyncQuery(Observable<List> observable) {
        this.observable = observable;
    }

    /**
     * Callbacks added after this run on the main thread, because observeOn comes before them in
     * the chain.
     */
    static AsyncQuery of(Callable<List> query) {
        return new AsyncQuery(Observable.fromCallable(query)
                .subscribeOn(BackgroundSchedulers.io())
                .observeOn(UiSchedulers.mainThread()));
    }

    /** Work with no result: it only completes. */
    static AsyncQuery run(Runnable work) {
        // A Completable emits no item, so doOnSuccess callbacks never run here; only doOnComplete
        // does.
        return new AsyncQuery(Completable.fromRunnable(work).<List>toObservable()
                .subscribeOn(BackgroundSchedulers.io())
                .observeOn(UiSchedulers.mainThread()));
    }

    public AsyncQuery doOnSuccess(Consumer<List> consumer) {
        return new AsyncQuery(observable.doOnNext(consumer::accept));
    }

    public AsyncQuery doOnComplete(Runnable action) {
        return new AsyncQuery(observable.doOnComplete(action::run));
    }

    public AsyncQuery doOnError(Consumer<Throwable> consumer) {
        return new AsyncQuery(observable.doOnError(consumer::accept));
    }

    public AsyncQuery observeOn(Scheduler scheduler) {
        return new AsyncQuery(observable.observeOn(scheduler));
    }

    public AsyncQuery subscribeOn(Scheduler scheduler) {
        return new AsyncQuery(observable.subscribeOn(scheduler));
    }

    public Disposable subscribe() {
        // Giving an error handler keeps RxJava from passing failures to its global handler, which
        // crashes the app by default.
        return observable.subscribe(list -> { }, ErrorLogger::log);
    }
}
