package com.zennera.wheresmystaff.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.auth.AuthService;
import app.model.ShiftValidator;
import androidx.core.app.NotificationManagerCompat;
import app.compat2.NotificationCompat;
import app.service.AppService;
import app.ui.AlarmHelper;
import app.util2.NetworkUtils;

import com.zennera.wheresmystaff.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Schedules weekly check-in and check-out reminder alarms for the stored shifts and posts the
 * reminders.
 */
public class ShiftNotificationReceiver extends BroadcastReceiver {
    public static void cancelNotification(Context paramContext) {
        NotificationManagerCompat.from(paramContext).cancel(5000);
    }

    /**
     * Cancels request codes 5001 to 5100, which must cover every code scheduleAllAlarms can hand
     * out.
     */
    private static void cancelAlarms(Context paramContext) {
        AlarmManager localAlarmManager = (AlarmManager) paramContext.getSystemService(Context.ALARM_SERVICE);
        Intent localIntent = new Intent(paramContext, ShiftNotificationReceiver.class);
        int i = NetworkUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT);

        for (int j = 1; ; j++) {
            if (j > 100) {
                return;
            }
            // The intent must match the scheduled one, without regard to extras, for cancel to
            // find the alarm.
            PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 5000 + j, localIntent, i);
            localAlarmManager.cancel(localPendingIntent);
        }
    }

    /**
     * Cancels first so that alarms for removed or changed shifts do not stay behind.
     */
    public static void scheduleAllAlarms(Context paramContext) {
        cancelAlarms(paramContext);
        ArrayList localArrayList = AuthService.getInstance().getShifts();
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(System.currentTimeMillis());
        int i = 1;
        Iterator localIterator = localArrayList.iterator();

        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ShiftValidator localShiftValidator = (ShiftValidator) localIterator.next();

            // Only valid shifts use a code, so codes stay in a row: three valid shifts get 5001,
            // 5002 and 5003.
            if (!localShiftValidator.hasError()) {
                int j = i + 1;
                setShiftAlarm(paramContext, localCalendar, localShiftValidator, 5000 + i);
                i = j;
            }
        }
    }

    private static void scheduleNextShift(Context paramContext, ShiftValidator paramShiftValidator, int paramInt) {
        setShiftAlarm(paramContext, null, paramShiftValidator, paramInt);
    }

    /**
     * Sets the next weekly time for the shift's day, hour and minute.
     */
    private static void setShiftAlarm(Context paramContext, Calendar paramCalendar, ShiftValidator paramShiftValidator, int paramInt) {
        int i = NetworkUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT);
        if (paramCalendar == null)
            paramCalendar = Calendar.getInstance();
        paramCalendar.setTimeInMillis(System.currentTimeMillis());
        paramCalendar.set(Calendar.DAY_OF_WEEK, paramShiftValidator.getCalendarDay());
        paramCalendar.set(Calendar.HOUR_OF_DAY, paramShiftValidator.getHour());
        paramCalendar.set(Calendar.MINUTE, paramShiftValidator.getMinute());
        paramCalendar.set(Calendar.SECOND, 0);

        // A time already past, or within 1.5 s, moves on by a week, so a firing alarm does not
        // schedule itself again at once.
        if (paramCalendar.getTimeInMillis() <= System.currentTimeMillis() + 1500L) {
            paramCalendar.add(Calendar.DAY_OF_YEAR, 7);
        }

        Intent localIntent = new Intent(paramContext, ShiftNotificationReceiver.class);
        localIntent.putExtra("shiftDay", paramShiftValidator.getDay());
        localIntent.putExtra("shiftTime", paramShiftValidator.getTime());
        localIntent.putExtra("shiftStatus", paramShiftValidator.getShiftStatus());
        // The request code goes with the intent so the receiver can reschedule into the same slot.
        localIntent.putExtra("alarmPIReqCode", paramInt);
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, paramInt, localIntent, i);

        AlarmHelper.setAlarm(paramContext, 0, paramCalendar.getTimeInMillis(), localPendingIntent);
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        if (paramIntent != null) {
            Bundle localBundle = paramIntent.getExtras();

            if (localBundle != null) {
                int i = localBundle.getInt("alarmPIReqCode", -1);
                String localString = "";
                int j = -1;

                // Without a request code the alarm cannot be rescheduled, so nothing is done.
                if (i == -1) {
                    return;
                }
                localString = localBundle.getString("shiftDay", localString);
                String str2 = "";
                String str1 = localBundle.getString("shiftTime", str2);
                j = localBundle.getInt("shiftStatus", j);
                ShiftValidator localShiftValidator = new ShiftValidator(localString, str1, j);

                if (!localShiftValidator.hasError()) {
                    AuthService.init(paramContext);
                    AppService.getInstance().getAuth();
                    // Reschedules before notifying, so next week's alarm exists even when no
                    // reminder is shown.
                    scheduleNextShift(paramContext, localShiftValidator, i);
                    boolean k = false;

                    // Status 1 is a check-in shift; any other value is treated as check-out.
                    if (localShiftValidator.getShiftStatus() == 1)
                        k = true;

                    // Only remind when the user is not already in the shift's state
                    if (k != AuthService.getInstance().isActive()) {
                        Intent localIntent = new Intent(paramContext, MainActivity.class);
                        localIntent.setFlags(268468224);
                        int m = NetworkUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT);

                        String notificationTitle = "CheckOut Reminder";
                        String notificationBody = "Good day! Please remember to check-out before you leave today.";

                        if (k) {
                            notificationTitle = "CheckIn Reminder";
                            notificationBody = "Good day! Please remember to check-in for work today.";
                        }

                        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext, "WMS_SHIFT")
                                .setSmallIcon(AlarmHelper.getNotificationIcon())
                                .setContentTitle(notificationTitle)
                                .setContentText(notificationBody)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText2(notificationBody))
                                .setContentIntent(PendingIntent.getActivity(paramContext, 5000, localIntent, m))
                                .setPriority(1)
                                .setAutoCancel(true);

                        // Id 5000 is shared by every reminder, so a new one replaces the last, and
                        // cancelNotification removes it.
                        NotificationManagerCompat.from(paramContext).notify(5000, localBuilder.build());
                    }
                }
            }
        }
    }
}
