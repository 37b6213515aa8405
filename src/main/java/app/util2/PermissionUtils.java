package app.util2;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.auth.AuthService;

/**
 * A util class to handle permissions.
 * */
public class PermissionUtils {
    /**
     * this methods determines whether the app has permission to access camera feed.
     * @param context the current context of application.
     * @return true if the camera permission is granted , else false.
     * */
    public static boolean hasCameraPermission(Context context){
        // True below API 23, where permissions are granted at install time.
        return hasPermission(context , Manifest.permission.CAMERA);
    }

    /**
     * this methods determines whether the app has permission to access fine location.
     * This methods does same job as {@link #hasLocationAccess(Context)} but requests more specific permission.
     * @param context the current context of application.
     * @return true if the fine location permission is granted , else false.
     * */
    public static boolean hasFineLocationPermission(Context context){
        return hasPermission(context , Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * this methods determines whether the app has permission to access fine location.
     * @param context the current context of application.
     * @param needsBackground whether background location permission is also required.
     * @return true if the location access is granted , else false.
     * */
    public static boolean hasLocationAccessFor(Context context , boolean needsBackground){
        // Background permission is checked only when asked for; fine location is always required.
        return hasFineLocationPermission(context) && (!needsBackground || hasBackgroundLocationPermission(context));
    }

    /**
     * this methods determines whether the app has permission to access location.
     * This methods automatically detects whether it's needs background permission and available.
     * @param context the current context of application.
     * @return true if the location access is granted , else false.
     * @see #isPermissionGranted(String[] , int[] , String)
     * */
    public static boolean hasLocationAccess(Context context){
        // If the tracking setting cannot be read, background permission is not required.
        boolean needsBackground = false;
        try{
            needsBackground = AuthService.getInstance().isTrackingAllowed();
        }
        catch(Exception e){
        }
        return hasLocationAccessFor(context , needsBackground);
    }

    /**
     * this methods determines whether the app has permission to access background Location from user.
     * This methods return true if the device sdk is below than 29 as background Permission not exists before Android 10.
     * @param context the current context of application.
     * @return true if the location permission is granted , else false.
     * @see #isPermissionGranted(String[] , int[] , String)
     * */
    public static boolean hasBackgroundLocationPermission(Context context){
        // Background location was split out in Android 10 (Q); before that, fine location covers
        // it, so true is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        return hasPermission(context , Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * this methods determines whether the app has been granted the given permission.
     * @param context the current context of application.
     * @param permissionName the name of permission to check.
     * @return true if the permission is granted , else false.
     * */
    @TargetApi(23)
    public static boolean hasPermission(Context context , String permissionName) {
        // Below Marshmallow runtime permissions do not exist, so this always returns true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * this methods determines whether the app should show rationale for camera permission.
     * @param callingActivity the calling activity to method.
     * @return true if the app should show rationale for camera permission.
     */
    public static boolean shouldShowCameraRationale(Activity callingActivity){
        return shouldShowRationale(callingActivity , Manifest.permission.CAMERA);
    }

    /**
     * this methods determines whether the app should show rationale for fine location permission.
     * @param callingActivity the calling activity to method.
     * @return true if the app should show rationale for fine location permission.
     */
    public static boolean shouldShowLocationRationale(Activity callingActivity){
        return shouldShowRationale(callingActivity , Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * this methods determines whether the app should show rationale for background location permission.
     * @param callingActivity the calling activity to method.
     * @return true if the app should show rationale for background location permission.
     */
    public static boolean shouldShowBackgroundLocationRationale(Activity callingActivity){
        // Returns false before Q because no separate background permission exists to explain.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            return false;
        }
        return shouldShowRationale(callingActivity , Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * this methods determines whether the app should show rationale for {@param permissionName}.
     * @param callingActivity the calling activity to method.
     * @return true if the app should show rationale forthe passed permission name.
     */
    @TargetApi(23)
    public static boolean shouldShowRationale(Activity callingActivity , String permissionName){
        // Below Marshmallow permissions are granted at install, so no rationale is needed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && callingActivity.shouldShowRequestPermissionRationale(permissionName);
    }

    /**
     * this methods determines whether the app has been granted the permission with only {@param permissionName}.
     * This method makes it easy to handle multiple permissions in one request.
     * @param permissions the String array of permission names provided to {@link android.app.Activity#onRequestPermissionsResult(int , String[] , int[])}.
     * @param grantResults the int array of permission results provided to {@link android.app.Activity#onRequestPermissionsResult(int , String[] , int[])}.
     * @param permissionName the name of permission to check whether it's granted or not.
     * @return true if permission is granted.
     */
    public static boolean isPermissionGranted(String[] permissions , int[] grantResults , String permissionName){
        // Arrays are matched by index, so permissions and grantResults must be the same length and
        // order. A permission not in the request gives false, and only the first match counts.
        for(int i = 0 ; i < permissions.length ; i++){
            if(permissions[i].equals(permissionName)){
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
