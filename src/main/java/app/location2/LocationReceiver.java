/*
 * Callback that is handed each Location as it is received.
 */
package app.location2;

import android.location.Location;

public interface LocationReceiver {
    void onLocationReceived(Location location);
}
