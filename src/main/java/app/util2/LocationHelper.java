/*
 * Reports whether location is available through a process-wide single instance that wraps the
 * system LocationManager and the secure location settings.
 */
package app.util2;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class LocationHelper {
    private Context context;
    private LocationManager locationManager;
    private static LocationHelper instance;

    /**
     * Lazily created without synchronization; the context from the first call is kept, and
     * contexts passed later are ignored.
     */
    public static LocationHelper getInstance(Context context){
        if(instance == null){
            instance = new LocationHelper(context);
        }
        return instance;
    }

    private LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Both provider checks ask LocationManager about one provider, while isLocationEnabled reads
     * the overall setting.
     */
    public boolean isGpsEnabled(){
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkEnabled(){
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isLocationEnabled(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Starting from OFF means a missing setting reports location as disabled.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;

            try{
                locationMode = Settings.Secure.getInt(context.getContentResolver() , Settings.Secure.LOCATION_MODE);
            }catch (Settings.SettingNotFoundException e){
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }else{
            // Before KitKat the allowed-providers setting is a comma-separated list, so any
            // non-empty value means at least one provider is on.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }

    }
}
