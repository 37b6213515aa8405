/*
 * Reacts to the boot broadcast by restoring signed-in state: it reschedules shift alarms, sets
 * employee tracking from the stored check status, real-time setting and geo flag, and shows
 * notification 9134 when checked in. When nobody is signed in, notification 9134 is cancelled
 * instead.
 */
package com.zennera.wheresmystaff.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.auth.AuthService;
import app.config.ConfigStore;
import app.log.AppLogger;
import androidx.core.app.NotificationManagerCompat;
import app.service.AppService;
import app.util2.NotificationHelper;

import com.zennera.wheresmystaff.R;

public class BootCompleteService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.init(context);
        // Written before the action check, so any intent delivered here is logged as a completed
        // boot.
        AppLogger.getInstance().write("BootCompleteService", "boot completed");

        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            AuthService.init(context);
            if (AppService.getInstance().getAuth().isSignedIn()) {
                ShiftNotificationReceiver.scheduleAllAlarms(context);
                ConfigStore.ConfigProperties properties = AppService.getInstance().getAuth().getConfig().getProperties();

                boolean checkedIn;
                // A check status of 1 is treated as checked in.
                if (properties.getCheckStatus().getValue() == 1) {
                    checkedIn = true;
                } else {
                    checkedIn = false;
                }

                boolean realTime = properties.getRealTime().getValue();
                boolean geo = AppService.getInstance().getAuth().isGeo();
                // Tracking is enabled only when all three hold; for example, checked in with
                // real-time on but geo off gives false.
                AppService.getInstance().getEmployeeStatus().setTrackingEnabled((checkedIn) && (realTime) && (geo));

                AppLogger.getInstance().write("BootCompleteService", "IsCheckedIn: " + checkedIn);
                AppLogger.getInstance().write("BootCompleteService", "isRealTime: " + realTime);
                AppLogger.getInstance().write("BootCompleteService", "isGeo: " + geo);

                if (properties.getCheckStatus().getValue() == 1) {
                    NotificationHelper.showNotificationFromContext(context, context.getString(R.string.notification_title), context.getString(R.string.notification_content), 9134, true);
                }
            } else {
                // Same id as the notification shown above, so a signed-out device clears it.
                NotificationManagerCompat.from(context).cancel(9134);
            }
        }
    }
}
