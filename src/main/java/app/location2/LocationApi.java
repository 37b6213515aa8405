/*
 * Contract for starting and stopping location updates to a LocationReceiver and for reading the
 * last known location, each given an ApiClient.
 */
package app.location2;

import android.location.Location;

import com.google.android.gms.location.LocationRequest;

import app.api.ApiClient;

public interface LocationApi {
    void requestLocationUpdates(ApiClient apiClient, LocationRequest locationRequest, LocationReceiver callback);

    void removeLocationUpdates(ApiClient apiClient, LocationReceiver callback);

    Location getLastLocation(ApiClient apiClient);
}
