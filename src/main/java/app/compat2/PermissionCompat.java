/*
 * Wraps permission requests, activity starts that return a result, and finishing, so that callers
 * make one call on any platform version. requestPermissions first gives an optional static
 * interceptor the chance to take over. Otherwise, on Marshmallow and later it tells a
 * PermissionRequestCallback activity and forwards to the platform request; on older versions it
 * reports the current grant state to a PermissionResultListener activity through a posted task.
 * Activities and the interceptor implement the nested interfaces to take part in this flow.
 */
package app.compat2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class PermissionCompat extends ContextCompat
{
    /**
     * Shared by every call of requestPermissions; while it is null the default request path always
     * runs.
     */
    private static PermissionInterceptor interceptor;

    public static PermissionInterceptor getInterceptor()
    {
        return interceptor;
    }

    public static void requestPermissions(final Activity activity,
                                          final String[] permissions,
                                          final int requestCode)
    {
        // delegate calling of permission request dialog to interceptor
        if (interceptor != null)
        {
            // A true return means the interceptor has taken over the request, so no platform
            // dialog is shown and no callback from this method fires.
            if (interceptor.onRequestPermissions(activity, permissions, requestCode) == true)
            {
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Activities that implement PermissionRequestCallback receive the request code just
            // before the platform request starts.
            if (activity instanceof PermissionRequestCallback)
            {
                PermissionRequestCallback requestCallback = (PermissionRequestCallback) activity;
                requestCallback.onPermissionRequest(requestCode);
            }

            activity.requestPermissions(permissions, requestCode);
        }
        else
        {
            // before Marshmallow, report the current grant state to the activity
            if (activity instanceof PermissionResultListener)
            {
                // Posting to the main looper defers the report until after requestPermissions
                // returns, so the listener runs later on the main thread and not inside this call.
                // Activities that are not a PermissionResultListener get no report.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int[] results = new int[permissions.length];

                        PackageManager pm = activity.getPackageManager();
                        String packageName = activity.getPackageName();

                        for (int i = 0, size=permissions.length; i<size; i++)
                        {
                            // Each entry is the grant state PackageManager reports now,
                            // PERMISSION_GRANTED or PERMISSION_DENIED, in the same order as
                            // permissions.
                            results[i] = pm.checkPermission(permissions[i], packageName);
                        }

                        PermissionResultListener resultListener =
                                (PermissionResultListener) activity;
                        resultListener.onRequestPermissionsResult(requestCode, permissions, results);
                    }
                });
            }
        }
    }

    public static void startActivityForResult(Activity caller,
                                              Intent intent,
                                              final int request,
                                              Bundle options)
    {
        // Only build.VERSION_CODES.JELLY_BEAN supports this options param
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN)
        {
            caller.startActivityForResult(intent, request, options);
        }
        else
        {
            // Older versions drop options and start the activity without them.
            caller.startActivityForResult(intent, request);
        }
    }

    public static void finishCompat(Activity caller)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // finishAffinity also finishes the activities below this one in the current task that
            // share its affinity; older versions finish only this activity.
            caller.finishAffinity();
            return;
        }

        caller.finish();
    }

    public interface PermissionResultListener
    {
        void onRequestPermissionsResult(int requestCode,
                                        String[] permissions,
                                        int[] results);
    }

    public interface PermissionRequestCallback
    {
        void onPermissionRequest(int requestCode);
    }

    public interface PermissionInterceptor
    {
        boolean onActivityResult(Activity caller, int request, int resultCode, Intent data);

        /**
         * Returning `true` skips the default permission request.
         */
        boolean onRequestPermissions(Activity caller, String[] permissions, int request);
    }
}
