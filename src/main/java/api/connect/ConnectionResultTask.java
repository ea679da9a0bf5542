/*
 * Carries a connection outcome to the connecting state when executed, in one of two shapes chosen
 * by the constructor used. The failure shape wraps a ConnectTask and a ConnectionResult and hands
 * the result to that task's state. The sign-in shape wraps a sign-in result and a ConnectingState.
 * Only while that state is at step 0 does it act: it stores the account accessor and related data
 * and advances, or skips sign-in and advances, or fails the state.
 */
package api.connect;

import android.os.IBinder;
import android.os.IInterface;

import api.common.AccessorStub;
import api.common.AccountAccessor;
import api.common.AccountAccessorProxy;
import api.common.Checks;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.signin.internal.zak;

/**
 * Task run for the connecting state. Kind 0 reports a failed availability check,
 * kind 1 handles a sign-in response.
 */
public final class ConnectionResultTask extends StateTask {

    /**
     * Set only by the constructors: 1 for a sign-in result, 0 for an availability failure.
     */
    public final int kind;
    /**
     * The sign-in result for kind 1, the originating ConnectTask for kind 0.
     */
    public final Object owner;
    /**
     * The ConnectingState for kind 1, the ConnectionResult for kind 0; execute casts both fields
     * by kind.
     */
    public final Object payload;

    public ConnectionResultTask(ConnectingState state, ConnectingState tcClient, zak signInResult)
    {
        super(state);
        this.kind = 1;
        this.payload = tcClient;
        this.owner = signInResult;
    }

    public ConnectionResultTask(ConnectTask task, ClientState chain, ConnectionResult connectionResult)
    {
        super(chain);
        this.kind = 0;
        this.owner = task;
        this.payload = connectionResult;
    }

    @Override
    public final void execute()
    {
        Object source = owner;
        Object data = payload;
        switch (kind)
        {
            case 0:
                ConnectTask connectTask = (ConnectTask) source;
                ConnectingState client = connectTask.client;
                client.fail((ConnectionResult) data);
                return;

            default:
                ConnectingState connecting = (ConnectingState) data;
                // A result arriving when the state is at any other step has no effect.
                if (connecting.isAtStep(0))
                {
                    zak connectionResult = (zak) source;
                    ConnectionResult resolveAccountResponse = connectionResult.f;
                    // Both the outer result f and the nested result of g must pass d() before
                    // account data is stored; a nested failure fails the state with the nested
                    // result, not the outer one.
                    if (resolveAccountResponse.d())
                    {
                        zav signInResponse = connectionResult.g;
                        Checks.requireNotNull(signInResponse);
                        ConnectionResult signInResponse_connectionResult = signInResponse.g;
                        if (!signInResponse_connectionResult.d())
                        {
                            String valueOf = String.valueOf(signInResponse_connectionResult);
                            Exception exception = new Exception();
                            String concat = "Sign-in succeeded with resolve account failure: ".concat(valueOf);
                            connecting.fail(signInResponse_connectionResult);
                            return;
                        }
                        // signedIn is set before the accessor is built, so it is already true
                        // whenever the state advances from this branch.
                        connecting.signedIn = true;
                        IBinder resolveAccountResponse_iBinder = signInResponse.f;
                        AccountAccessor accountAccessor;
                        if (resolveAccountResponse_iBinder == null)
                            accountAccessor = null;
                        else
                        {
                            int i = AccessorStub.stubId;
                            // use a local implementation when the binder lives in this process, otherwise a proxy
                            IInterface queryLocalInterface = resolveAccountResponse_iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (!(queryLocalInterface instanceof AccountAccessor))
                                accountAccessor = new AccountAccessorProxy(resolveAccountResponse_iBinder, "com.google.android.gms.common.internal.IAccountAccessor");
                            else
                            {
                                AccountAccessor localAccessor = (AccountAccessor) queryLocalInterface;
                                accountAccessor = localAccessor;
                            }
                        }
                        Checks.requireNotNull(accountAccessor);
                        // The accessor, saved account and cross-client flag are all stored before
                        // advance, so the next step can read them.
                        connecting.accountAccessor = accountAccessor;
                        connecting.savedAccount = signInResponse.h;
                        connecting.crossClientAuth = signInResponse.i;
                        connecting.advance();
                        return;
                    }
                    // When sign-in is optional and b() is false for the outer result, sign-in
                    // state is reset and the connection advances without it; otherwise the outer
                    // result fails the state.
                    if (connecting.optionalSignIn && !resolveAccountResponse.b())
                    {
                        connecting.resetSignIn();
                        connecting.advance();
                        return;
                    }
                    connecting.fail(resolveAccountResponse);
                    return;
                }
        }
    }
}
