/*
 * Gives the notification icon resource and schedules an alarm through AlarmManager with the most
 * exact call the running Android version offers.
 */
package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.zennera.wheresmystaff.R;

public class AlarmHelper {

    public static int getNotificationIcon(){
        return R.drawable.ic_logo_notification;
    }

    public static void setAlarm(Context context, int AlarmType, long time, PendingIntent pendingIntent) {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // From API 23 the alarm may fire during Doze idle; API 19 to 22 use setExact because set
        // became inexact there; earlier versions deliver set exactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmType, time, pendingIntent);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmType, time, pendingIntent);
        }else{
            alarmMgr.set(AlarmType,time,pendingIntent);
        }
    }
}
