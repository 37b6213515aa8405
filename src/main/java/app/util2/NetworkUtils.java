/*
 * Static reads of device state from system services and global settings, each taking a Context,
 * plus a helper that adjusts PendingIntent flags by platform level. The methods share no state and
 * can be called in any order, and every global setting read treats a missing value as off.
 */
package app.util2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;

/**
 * Device state checks: connectivity, time settings, developer options, NFC and PendingIntent flags.
 */
public class NetworkUtils {

    /**
     * From API 23 a PendingIntent is made immutable unless the caller asks for a mutable one.
     */
    public static int pendingIntentFlags(int flags) {
        // Example: FLAG_UPDATE_CURRENT passed on API 23 or later comes back as FLAG_UPDATE_CURRENT
        // | FLAG_IMMUTABLE; flags that already hold FLAG_MUTABLE, or any flags below API 23, come
        // back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (flags & PendingIntent.FLAG_MUTABLE) == 0) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * Local connectivity only: whether the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both end in false rather
        // than an exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAutoTimeEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) != 0;
    }

    public static boolean isAutoTimeZoneEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) != 0;
    }

    public static boolean isDeveloperOptionsEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    public static boolean hasNfcFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        // getDefaultAdapter gives null on devices without NFC, so those count as disabled.
        return adapter != null && adapter.isEnabled();
    }
}
