package app.location2;

import android.location.Location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;

/**
 * Abstraction over the location provider, keyed by the client object it is given, so callers do
 * not depend on one backend.
 */
public interface LocationApi {
    q0.e_2<Status> requestLocationUpdates(q0.d_2 apiClient, LocationRequest locationRequest, LocationReceiver callback);

    q0.e_2<Status> removeLocationUpdates(q0.d_2 apiClient, LocationReceiver callback);

    Location getLastLocation(q0.d_2 apiClient);
}
