/*
 * Serves location requests through the platform LocationManager. A static map ties each receiver
 * to the platform listener made for it. A new request for the same receiver therefore drops the
 * old one first, and removal can find the listener again. The provider is chosen from the request
 * priority, falling back to the other one when the device lacks it. getLastLocation picks the most
 * recent last-known fix over the enabled providers.
 */
package app.location2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiClient;

/**
 * The location API over the platform LocationManager. Fixes reach the receiver on the main
 * thread; fixes from a mock provider carry the "mockLocation" extra.
 */
public class LocationApis {
    /**
     * Marker handed to ApiClient.Builder.addApi, which ignores its argument.
     */
    public static final Object API = new Object();

    /**
     * Keyed by receiver; every access holds the map's lock.
     */
    private static final Map<LocationReceiver, LocationListener> listeners = new HashMap<>();

    public static final LocationApi LOCATION_PROVIDER = new LocationApi() {

        @SuppressLint("MissingPermission")
        @Override
        public void requestLocationUpdates(final ApiClient apiClient, LocationRequest locationRequest, final LocationReceiver callback) {
            final LocationManager manager = getManager(apiClient);
            // Dropping any earlier request for this receiver keeps at most one listener per
            // receiver.
            removeLocationUpdates(apiClient, callback);
            // High accuracy picks GPS; any other priority, such as balanced, picks the network
            // provider.
            String provider = locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!manager.getAllProviders().contains(provider)) {
                provider = provider.equals(LocationManager.GPS_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // A disconnected client ends its updates.
                    if (!apiClient.isConnected()) {
                        removeLocationUpdates(apiClient, callback);
                        return;
                    }
                    if (location.isFromMockProvider()) {
                        // The extra is written into the same Location object that the receiver
                        // gets.
                        Bundle extras = location.getExtras() == null ? new Bundle() : location.getExtras();
                        extras.putBoolean("mockLocation", true);
                        location.setExtras(extras);
                    }
                    callback.onLocationReceived(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            synchronized (listeners) {
                listeners.put(callback, listener);
            }
            // The request interval becomes the minimum time between fixes, with no minimum
            // distance.
            manager.requestLocationUpdates(provider, locationRequest.getInterval(), 0f, listener, Looper.getMainLooper());
        }

        @Override
        public void removeLocationUpdates(ApiClient apiClient, LocationReceiver callback) {
            LocationListener listener;
            synchronized (listeners) {
                listener = listeners.remove(callback);
            }
            if (listener != null) {
                getManager(apiClient).removeUpdates(listener);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public Location getLastLocation(ApiClient apiClient) {
            LocationManager manager = getManager(apiClient);
            Location newest = null;
            // Only enabled providers count. For example, a GPS fix at time 1000 and a network fix
            // at 2000 give the network fix, and no fixes at all give null.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }
    };

    private static LocationManager getManager(ApiClient apiClient) {
        // Goes through the client's application context.
        return (LocationManager) apiClient.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
