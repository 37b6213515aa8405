/*
 * Reports whether one fixed package is installed by asking PackageManager for its info; a
 * NameNotFoundException means it is absent, giving false.
 */
package app.tracking;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker {
    public static boolean isAppInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.zennera.wheresmystaff_realtime", 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
