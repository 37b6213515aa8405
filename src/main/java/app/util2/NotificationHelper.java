/*
 * Posts a notification on the "WMS_1" channel with the given title, text and ongoing flag, whose
 * tap opens MainActivity through a TaskStackBuilder back stack. Both methods build the same
 * notification; they differ only in how the back stack is formed. The id is handed to
 * NotificationManager.notify, so reusing an id replaces the notification shown under it.
 */
package app.util2;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.ui.activities.MainActivity;

import androidx.core.app.TaskStackBuilder;
import app.compat2.NotificationCompat;

public class NotificationHelper {

    public static void showNotification(Activity activity ,  String title , String text , int id , boolean ongoing){

        String channelID = "WMS_1";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity , channelID)
                .setSmallIcon(R.drawable.ic_logo_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(ongoing);

        Intent intent = new Intent(activity , MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
        // Adds the parent activities declared in the manifest for the calling activity, so Back
        // from MainActivity goes through that chain.
        stackBuilder.addParentStack(activity);
        stackBuilder.addNextIntent(intent);
        // Request code 0 and an identical intent mean every call shares one PendingIntent, and
        // FLAG_UPDATE_CURRENT updates it in place.
        builder.setContentIntent(stackBuilder.getPendingIntent(0 , NetworkUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)));


        NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id , builder.build());
    }

    public static void showNotificationFromContext(Context context ,  String title , String text , int id , boolean ongoing){

        String channelID = "WMS_1";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context , channelID)
                .setSmallIcon(R.drawable.ic_logo_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(ongoing);

        Intent intent = new Intent(context , MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // With no parent stack added, MainActivity becomes the sole entry of the new task stack.
        stackBuilder.addNextIntent(intent);
        builder.setContentIntent(stackBuilder.getPendingIntent(0 , NetworkUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)));


        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id , builder.build());
    }

}
