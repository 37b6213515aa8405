/*
 * Holds an application context for location calls, a connected flag and the connection listeners
 * added through the Builder. connect() sets the flag and calls each listener's onConnected with a
 * null hint. disconnect() only clears the flag. The LocationApis listeners check isConnected on
 * each fix and remove themselves once it is false.
 */
package app.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

/**
 * Client handle for the location API: connecting tells the listeners at once, and disconnecting
 * ends the updates requested through it.
 */
public class ApiClient {
    private final Context context;
    private final ArrayList<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private boolean connected = false;

    private ApiClient(Context context) {
        // The application context is stored in place of the one passed to the Builder.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        // Guarding on the flag means listeners hear onConnected once per disconnect and connect
        // cycle; a repeated connect() does nothing.
        if (!connected) {
            connected = true;
            for (ConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnected(null);
            }
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final ApiClient client;

        public Builder(Context context) {
            client = new ApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * Connecting never fails here, so the listener is not kept.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The argument is ignored, so any API object gives the same client.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public ApiClient build() {
            return client;
        }
    }
}
