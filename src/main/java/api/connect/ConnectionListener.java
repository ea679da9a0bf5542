/*
 * Callbacks for a connection being established or suspended.
 */
package api.connect;

import android.os.Bundle;

public interface ConnectionListener {

    void onConnectionSuspended(int cause);

    void onConnected(Bundle connectionHint);

}
