/*
 * Result callback that reaches its ApiClient only through a WeakReference, so it does not keep the
 * client reachable. Construction sets up a CallbackHandler on the client's looper, or on the main
 * looper once the reference is cleared. copy creates a new callback on the same reference under
 * the lock and records it as chained.
 */
package api.connect;

import android.os.Looper;

import api.base.ApiClient;
import api.base.CallResult;
import api.base.ChainedResult;
import api.base.ResultHandler;
import api.common.Checks;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

public final class WeakApiClientCallback extends ChainedResult implements ResultHandler {

    public final WeakReference clientRef;
    /**
     * Guards chained; synchronized blocks are reentrant, so onFailure can call checkClient while
     * holding it.
     */
    public final Object lock = new Object();
    public WeakApiClientCallback chained = null;

    public WeakApiClientCallback(WeakReference clientRef) {
        Checks.requireNotNullWithMessage(clientRef, "GoogleApiClient reference must not be null");
        this.clientRef = clientRef;
        ApiClient googleApiClient = (ApiClient) clientRef.get();
        new CallbackHandler(
                this,
                googleApiClient != null
                        ? googleApiClient.getLooper()
                        : Looper.getMainLooper(),
                2);
    }

    /**
     * Each call replaces chained with the newest copy, so only the latest copy stays referenced
     * from here.
     */
    public final WeakApiClientCallback copy() {
        synchronized (this.lock) {
            WeakApiClientCallback weakApiClientCallback = new WeakApiClientCallback(this.clientRef);
            this.chained = weakApiClientCallback;
            return weakApiClientCallback;
        }
    }

    public final void onResult(CallResult result) {
        synchronized (this.lock) {

        }
    }

    public final void onFailure(Status status) {
        synchronized (this.lock) {
            checkClient();
        }
    }

    public final void checkClient() {
        synchronized (this.lock) {
            ApiClient googleApiClient = (ApiClient) this.clientRef.get();
        }
    }
}
