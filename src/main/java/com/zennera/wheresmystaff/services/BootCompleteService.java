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

/**
 * Runs after a device boot to restore tracking and the checked-in notification for a logged-in
 * user.
 */
public class BootCompleteService extends BroadcastReceiver {

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        AppLogger.init(paramContext);
        AppLogger.getInstance().write("BootCompleteService", "boot completed");

        // The log line above is written for every broadcast; only the boot action does any work.
        if ("android.intent.action.BOOT_COMPLETED".equals(paramIntent.getAction())) {
            AuthService.init(paramContext);
            if (AppService.getInstance().getAuth().isSignedIn()) {
                ShiftNotificationReceiver.scheduleAllAlarms(paramContext);
                ConfigStore.ConfigProperties localConfigProperties = AppService.getInstance().getAuth().getConfig().getProperties();

                boolean bool1;
                // A count of 1 is treated as checked in.
                if (((Integer) localConfigProperties.getCount().getValue()).intValue() == 1) {
                    bool1 = true;
                } else {
                    bool1 = false;
                }

                boolean bool2 = ((Boolean) localConfigProperties.getEnabled().getValue()).booleanValue();
                boolean bool3 = AppService.getInstance().getAuth().isGeo();
                // Tracking is turned on only when checked in, real time is enabled and geo is
                // allowed all at once.
                AppService.getInstance().getEmployeeStatus().setTrackingEnabled((bool1) && (bool2) && (bool3));

                AppLogger.getInstance().write("BootCompleteService", "IsCheckedIn: " + bool1);
                AppLogger.getInstance().write("BootCompleteService", "isRealTime: " + bool2);
                AppLogger.getInstance().write("BootCompleteService", "isGeo: " + bool3);

                if (((Integer) localConfigProperties.getCount().getValue()).intValue() == 1) {
                    // The same notification id is cancelled below on logout, so both paths act on
                    // one notification.
                    NotificationHelper.showNotificationFromContext(paramContext, paramContext.getString(R.string.notification_title), paramContext.getString(R.string.notification_content), 9134, true);
                }
            } else {
                NotificationManagerCompat.from(paramContext).cancel(9134);
            }
        }
    }
}
