/*
 * Warns once about mock locations: the first broadcast while the stored mock-location flag is
 * false sets the flag and posts notification 1087, and later broadcasts do nothing while the flag
 * stays true.
 */
package com.zennera.wheresmystaff.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;
import app.compat2.NotificationCompat;
import app.prefs2.AppPreferences;
import app.ui.AlarmHelper;
import app.util2.NetworkUtils;

public class MockLocationEnabledBroadcast extends BroadcastReceiver
{
	/**
	 * Fixed id, so a repeated warning replaces the earlier notification.
	 */
	private static int notificationId = 1087;

	public void showMockLocationNotification(Context context)
	{
		// Tapping the notification opens the developer settings screen; the pending intent is
		// one-shot and the notification cancels itself when tapped.
		Notification notification = new NotificationCompat.Builder(context, "WMS_1").setSmallIcon(AlarmHelper.getNotificationIcon()).setContentTitle("Mock location enabled").setContentText("please make sure to disable mock location, any fake location will no be used and will not be sent to the server").
				setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"), NetworkUtils.pendingIntentFlags(PendingIntent.FLAG_ONE_SHOT))).build();

		NotificationManagerCompat.from(context).notify(notificationId, notification);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppPreferences.init(context);
		if (!AppPreferences.getInstance().isMockLocation())
		{
			AppPreferences.getInstance().setMockLocation(true);
			showMockLocationNotification(context);
		}
	}
}
