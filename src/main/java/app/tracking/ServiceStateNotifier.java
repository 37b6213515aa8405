/*
 * Forwards a tracking on/off flag to LocationIntentService's background-state switch, logging the
 * requested state at error level first.
 */
package app.tracking;

import android.content.Context;
import android.util.Log;

import app.sync.ServiceStateControl;

import com.zennera.wheresmystaff.services.LocationIntentService;

public class ServiceStateNotifier implements ServiceStateControl {

    private Context context;

    public ServiceStateNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void setTrackingEnabled(boolean isBackgroundEnabled) {
        Log.e("ExternalService", "changeBackgourndLocationServiceState() state : --> "
                + isBackgroundEnabled);
        // The stored context is passed along with the flag; this class keeps no state of its own.
        LocationIntentService.changeBackgroundServiceState(context, isBackgroundEnabled);
    }
}
