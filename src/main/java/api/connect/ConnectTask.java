/*
 * Performs one connection step for a ConnectingState on whatever thread runs it, holding the
 * state's lock for the whole step. Kind 0 takes a map from each client to its callbacks and checks
 * availability. It then either posts a failure to the controller's handler or starts the sign-in
 * session and connects each client. Any other kind takes a list of clients, sets the controller's
 * scopes from the state's config and asks each listed client for its remote service with the
 * state's account accessor. Runtime exceptions do not leave run; they are posted to the same
 * handler as message 2.
 */
package api.connect;

import android.app.PendingIntent;
import android.content.Context;

import api.base.ApiSpec;
import api.base.ClientKey;
import api.base.ServiceClient;
import api.common.ClientConfig;
import api.common.ProgressCallbacks;
import api.session.SessionClient;

import app.db.query.ThrottleReporter;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Runs one step of the connecting state while holding its lock.
 * Kind 0 checks availability and connects the clients, other kinds request the remote services.
 */
public final class ConnectTask implements Runnable{

    /**
     * Kind 0 reads this state's availability, context, controller and sign-in fields; run uses
     * apiClient, which the constructor sets to the same object.
     */
    public final ConnectingState client;
    /**
     * For kind 0 a HashMap from ServiceClient to its callbacks, for every other kind an ArrayList
     * of ServiceClient; runTask casts it by kind without checking.
     */
    public final Object data;
    public final ConnectingState apiClient;
    /**
     * 0 selects the connect step; any other value selects the remote-service step.
     */
    public final int kind;


    public ConnectTask(ConnectingState connectionResult, Object map, int i)
    {
        this.kind = i;
        this.client = connectionResult;
        this.apiClient = connectionResult;
        this.data = map;
    }

    public final void runTask()
    {
        switch (kind) {
            case 0: {
                ConnectingState connecting = client;
                ThrottleReporter throttleReporter = new ThrottleReporter(connecting.availability);
                ArrayList availabilityApis = new ArrayList();
                ArrayList unavailableApis = new ArrayList();
                HashMap clientsMap = (HashMap) data;
                // Clients that need Play services and whose callbacks are not optional go to
                // availabilityApis; every other client goes to unavailableApis.
                for (ServiceClient apiKey : (Set<ServiceClient>) clientsMap.keySet()) {
                    if (apiKey.requiresGooglePlayServices() && !((ClientCallbacks) clientsMap.get(apiKey)).optional) {
                        availabilityApis.add(apiKey);
                        continue;
                    }
                    unavailableApis.add(apiKey);
                }
                // Stays -1 when the list checked is empty, so an empty client map reaches the
                // failure branch with code -1.
                int i = -1;
                Context context = connecting.context;
                int iN = 0;
                // With no required clients, one success among the rest is enough: codes 2 then 0
                // end the loop with i = 0 after two checks, while all non-zero codes leave i as
                // the last one.
                if (availabilityApis.isEmpty()) {
                    int size = unavailableApis.size();
                    // stops at the first client that reports success
                    do {
                        if (iN >= size) {
                            break;
                        }
                        ServiceClient unavailableApi = (ServiceClient) unavailableApis.get(iN);
                        i = throttleReporter.getStatus(context, unavailableApi);
                        iN++;
                    } while (i != 0);
                } else {
                    // Only required clients are checked here, and each must report 0: codes 0, 9,
                    // 0 end with i = 9 and the third client is never checked.
                    int size = availabilityApis.size();
                    // stops at the first client that reports an error
                    while (iN < size) {
                        ServiceClient availableApi = (ServiceClient) availabilityApis.get(iN);
                        i = throttleReporter.getStatus(context, availableApi);
                        iN++;
                        if (i != 0) {
                            break;
                        }
                    }
                }
                ClientController controller = connecting.controller;
                if (i != 0) {
                    // The failure goes to the controller's handler as message 1, and
                    // ConnectionResultTask kind 0 later passes it to the state's fail.
                    ConnectionResult connectionResult = new ConnectionResult(i, (PendingIntent) null);
                    ConnectionResultTask connectionResultTask =  new ConnectionResultTask(this, connecting, connectionResult);
                    controller.handler.sendMessage(controller.handler.obtainMessage(1, connectionResultTask));
                } else {
                    // The sign-in session, when enabled and present, is started before any client
                    // connects.
                    if (connecting.signInEnabled) {
                        SessionClient hubSessionInfo = connecting.sessionClient;
                        if (hubSessionInfo != null) {
                            hubSessionInfo.start();
                        }
                    }
                    Iterator userAccountInfoIterator = clientsMap.keySet().iterator();
                    while (userAccountInfoIterator.hasNext()) {
                        ServiceClient api = (ServiceClient) userAccountInfoIterator.next();
                        ProgressCallbacks callbacks = (ProgressCallbacks) clientsMap.get(api);
                        // Each client needing Play services is checked again on its own, including
                        // optional ones that were not required above; a non-zero code posts an
                        // UnavailableClientTask for that client alone while the others still
                        // connect.
                        if (api.requiresGooglePlayServices() && throttleReporter.getStatus(context, api) != 0) {
                            UnavailableClientTask connectTask_connectTask = new UnavailableClientTask(connecting, callbacks);
                            controller.handler.sendMessage(controller.handler.obtainMessage(1, connectTask_connectTask));
                        } else {
                            api.connect(callbacks);
                        }
                    }
                }
                return;
            }
            default: {
                ConnectingState connectTask_connectTask = client;
                ClientImpl clientImpl = connectTask_connectTask.controller.clientImpl;
                ClientController controller = connectTask_connectTask.controller;
                ClientConfig config = connectTask_connectTask.config;
                Set hashSet;
                // Scopes are a fresh copy of the config's required scopes, or the shared empty set
                // when the state has no config; optional APIs only go through the registration
                // check below.
                if (config != null) {
                    HashSet hashSet2 = new HashSet(config.requiredScopes);
                    Map map = config.optionalApis;
                    for (ApiSpec apiSpec : (Set<ApiSpec>) map.keySet()) {
                        ClientKey clientKey = apiSpec.clientKey;
                        // an optional API whose client is not registered is rejected
                        if (!controller.clients.containsKey(clientKey)) {
                            map.get(apiSpec).getClass();
                            throw new ClassCastException();
                        }
                    }
                    hashSet = hashSet2;
                } else {
                    hashSet = Collections.EMPTY_SET;
                }
                // Set before the loop because each getRemoteService call reads
                // controller.clientImpl.scopes, the same object as clientImpl here.
                clientImpl.scopes = hashSet;
                ArrayList arrayList = (ArrayList) data;
                int arrayList_size = arrayList.size();
                for (int i2 = 0; i2 < arrayList_size; i2++) {
                    ServiceClient api = (ServiceClient) arrayList.get(i2);
                    api.getRemoteService(connectTask_connectTask.accountAccessor, controller.clientImpl.scopes);
                }
                return;
            }
        }
    }

    @Override
    public final void run() {
        ConnectingState api_this = apiClient;
        // The lock covers the whole step and is released in finally, even when the step throws.
        api_this.lock.lock();
        try {
            // Thread.interrupted also clears the flag; an interrupted thread skips the step but
            // still unlocks.
            if (!Thread.interrupted()) {
                runTask();
            }
        } catch (RuntimeException runtimeException) {
            // A RuntimeException from either kind is posted to the handler as message 2 instead of
            // escaping run.
            ClientController controller = apiClient.controller;
            controller.handler.sendMessage(controller.handler.obtainMessage(2, runtimeException));
        } finally {
            ConnectingState api_this$2 = apiClient;
            api_this$2.lock.unlock();
        }
    }
}
