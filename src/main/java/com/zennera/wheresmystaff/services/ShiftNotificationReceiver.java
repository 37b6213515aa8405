/*
 * Schedules a weekly alarm for each valid shift and turns each alarm into a check-in or check-out
 * reminder. scheduleAllAlarms first cancels old alarms, then gives valid shifts request codes
 * 5001, 5002 and so on; setShiftAlarm places each alarm at the shift's next weekday and time and
 * stores the shift and its code in the intent extras. onReceive rebuilds the shift from those
 * extras, reschedules it one week ahead under the same code, and posts notification 5000 when the
 * user's active state differs from the shift's status.
 */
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

public class ShiftNotificationReceiver extends BroadcastReceiver {
    public static void cancelNotification(Context context) {
        // Clears the reminder posted by onReceive, which always uses id 5000.
        NotificationManagerCompat.from(context).cancel(5000);
    }

    private static void cancelAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ShiftNotificationReceiver.class);
        int flags = NetworkUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancels request codes 5001 to 5100; a match needs the same code and an equal intent, and
        // extras are not compared, so this bare intent cancels alarms that carried shift data.
        for (int j = 1; ; j++) {
            if (j > 100) {
                return;
            }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 5000 + j, intent, flags);
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void scheduleAllAlarms(Context context) {
        cancelAlarms(context);
        ArrayList<ShiftValidator> shifts = AuthService.getInstance().getShifts();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Codes rise only for shifts without errors, so shifts [valid, invalid, valid] get 5001
        // and 5002.
        int i = 1;
        Iterator<ShiftValidator> iterator = shifts.iterator();

        while (true) {
            if (!iterator.hasNext()) {
                return;
            }
            ShiftValidator shift = iterator.next();

            if (!shift.hasError()) {
                setShiftAlarm(context, calendar, shift, 5000 + i);
                i++;
            }
        }
    }

    private static void scheduleNextShift(Context context, ShiftValidator shift, int requestCode) {
        setShiftAlarm(context, null, shift, requestCode);
    }

    private static void setShiftAlarm(Context context, Calendar calendar, ShiftValidator shift, int requestCode) {
        int flags = NetworkUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT);
        if (calendar == null)
            calendar = Calendar.getInstance();
        // Any passed calendar is reset to now, so only the shift's weekday, hour and minute
        // matter; the day is resolved within the current week.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.DAY_OF_WEEK, shift.getCalendarDay());
        calendar.set(Calendar.HOUR_OF_DAY, shift.getHour());
        calendar.set(Calendar.MINUTE, shift.getMinute());
        calendar.set(Calendar.SECOND, 0);

        // A time already past, or less than 1.5 s ahead, moves a week on. Example: a Monday 09:00
        // shift rescheduled from its own alarm a moment after 09:00 lands on the next Monday
        // rather than firing again.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis() + 1500L) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }

        Intent intent = new Intent(context, ShiftNotificationReceiver.class);
        intent.putExtra("shiftDay", shift.getDay());
        intent.putExtra("shiftTime", shift.getTime());
        intent.putExtra("shiftStatus", shift.getShiftStatus());
        // Carrying the code lets onReceive reschedule into the same PendingIntent slot, which
        // FLAG_UPDATE_CURRENT updates in place.
        intent.putExtra("alarmPIReqCode", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);

        AlarmHelper.setAlarm(context, 0, calendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                int requestCode = extras.getInt("alarmPIReqCode", -1);
                String day = "";
                int status = -1;

                // Intents without the code are ignored.
                if (requestCode == -1) {
                    return;
                }
                day = extras.getString("shiftDay", day);
                String time = extras.getString("shiftTime", "");
                status = extras.getInt("shiftStatus", status);
                ShiftValidator shift = new ShiftValidator(day, time, status);

                if (!shift.hasError()) {
                    AuthService.init(context);
                    AppService.getInstance().getAuth();
                    // The next week's alarm is set before any reminder, so it is kept even when no
                    // notification is due.
                    scheduleNextShift(context, shift, requestCode);
                    boolean checkIn = false;

                    // Status 1 means a check-in shift; any other status gives a check-out
                    // reminder. Example: status 1 with an inactive user notifies check-in, while
                    // another status with an active user notifies check-out.
                    if (shift.getShiftStatus() == 1)
                        checkIn = true;

                    // Only remind when the user is not already in the shift's state
                    if (checkIn != AuthService.getInstance().isActive()) {
                        Intent mainIntent = new Intent(context, MainActivity.class);
                        // Clears any existing task so the reminder opens MainActivity fresh.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        int flags = NetworkUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT);

                        String notificationTitle = "CheckOut Reminder";
                        String notificationBody = "Good day! Please remember to check-out before you leave today.";

                        if (checkIn) {
                            notificationTitle = "CheckIn Reminder";
                            notificationBody = "Good day! Please remember to check-in for work today.";
                        }

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "WMS_SHIFT")
                                .setSmallIcon(AlarmHelper.getNotificationIcon())
                                .setContentTitle(notificationTitle)
                                .setContentText(notificationBody)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                                .setContentIntent(PendingIntent.getActivity(context, 5000, mainIntent, flags))
                                .setPriority(1)
                                .setAutoCancel(true);

                        // Reusing id 5000 replaces any earlier reminder, so only one shows at a
                        // time.
                        NotificationManagerCompat.from(context).notify(5000, builder.build());
                    }
                }
            }
        }
    }
}
