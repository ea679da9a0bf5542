/*
 * Wraps a Single of Optional so that a null result can travel through RxJava, which does not allow
 * nulls. Every operator returns a new Task around the changed Single and leaves the old one as it
 * was. The work is lazy: nothing runs until subscribe, which drops the value and sends any error
 * to ErrorLogger. Scheduling follows RxJava: subscribeOn picks where the callable runs, and
 * observeOn picks where the operators written after it run.
 */
package l33tftw;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Function;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import logging.ErrorLogger;

/**
 * One value (null allowed) or an error, computed when subscribed: a thin layer over RxJava's
 * Single. Operators act in the order they are written.
 */
public final class Task<T> {
    /**
     * An empty Optional stands for a null value.
     */
    private final Single<Optional<T>> single;

    private Task(Single<Optional<T>> single) {
        this.single = single;
    }

    public static <T> Task<T> just(T value) {
        return new Task<>(Single.just(Optional.ofNullable(value)));
    }

    public static <T> Task<T> fromCallable(Callable<T> callable) {
        // ofNullable turns a null result into an empty Optional instead of an error.
        return new Task<>(Single.fromCallable(() -> Optional.ofNullable(callable.call())));
    }

    /** The callable's work, done on the IO scheduler. */
    static <T> Task<T> background(Callable<T> callable) {
        return fromCallable(callable).subscribeOn(IoScheduler.get());
    }

    public static Task<Object> fromAction(Runnable action) {
        return fromCallable(() -> {
            action.run();
            return null;
        });
    }

    public Task<T> onSuccess(Consumer<T> consumer) {
        // The consumer receives null when the value was empty.
        return new Task<>(single.doOnSuccess(value -> consumer.accept(value.orElse(null))));
    }

    /** Runs the action once the work has completed, whatever its value. */
    public Task<T> onComplete(Runnable action) {
        // Runs only on success; an error skips it.
        return new Task<>(single.doOnSuccess(value -> action.run()));
    }

    public Task<T> then(Runnable action) {
        // The same as onComplete.
        return onComplete(action);
    }

    public Task<T> onError(Consumer<Throwable> consumer) {
        return new Task<>(single.doOnError(consumer::accept));
    }

    /** On an error, goes on with the task the function gives. */
    public Task<T> onErrorReturn(Function<Throwable, Task<T>> resume) {
        // The task that resume returns is subscribed in place of the failed one, and its own
        // operators apply.
        return new Task<>(single.onErrorResumeNext(e -> resume.apply(e).single));
    }

    public Task<T> doFinally(Runnable action) {
        // Runs after success, after an error, or on disposal.
        return new Task<>(single.doFinally(action::run));
    }

    public Task<T> observeOn(Scheduler scheduler) {
        return new Task<>(single.observeOn(scheduler));
    }

    public Task<T> subscribeOn(Scheduler scheduler) {
        return new Task<>(single.subscribeOn(scheduler));
    }

    public Disposable subscribe() {
        // The Disposable lets the caller stop the work. The value is thrown away, so side effects
        // belong in onSuccess.
        return single.subscribe(value -> { }, ErrorLogger::log);
    }
}
