// Stand-in for Google Play services' GooglePlayServicesClient (old API): the client contract and its callbacks.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
    void connect();

    void disconnect();

    boolean isConnected();

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
