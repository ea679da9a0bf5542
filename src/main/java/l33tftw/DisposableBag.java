/*
 * Collects a screen's subscriptions so they can be disposed together.
 */
package l33tftw;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** The subscriptions of a screen: RxJava's CompositeDisposable. */
public final class DisposableBag implements Disposable {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean add(Disposable disposable) {
        return disposables.add(disposable);
    }

    public void clear() {
        // Disposes what it holds and stays usable for new additions.
        disposables.clear();
    }

    @Override
    public void dispose() {
        // After this, add disposes any new item at once and returns false.
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
