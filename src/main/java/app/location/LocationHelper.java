/*
 * Reports whether the device's location setting is switched on, through a single lazily created
 * instance that holds the application context. On API 19 and above it reads the system location
 * mode, and on older versions it checks the list of allowed location providers.
 */
package app.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class LocationHelper {
    private static LocationHelper instance;
    private LocationManager locationManager;
    private Context context;




    private LocationHelper(Context context) {
        this.context = context;
        this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationHelper getInstance(Context context) {
        if ( instance == null ) {
            // The application context is stored rather than the caller's, so the shared instance
            // never keeps an activity alive.
            instance = new LocationHelper(context.getApplicationContext());
        }
        return instance;
    }


    public boolean isLocationEnabled() {
        // Starting at OFF means a missing setting, which is caught below, reports location as
        // disabled.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        }else{
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // A null or empty provider list means no provider is allowed, so the result is false.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

}
