/*
 * On any broadcast it receives, opens TransparentActivity when device location is switched off
 * while AuthService says tracking is allowed.
 */
package com.zennera.wheresmystaff.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.auth.AuthService;
import app.util2.LocationHelper;
import app.service.AppService;

import com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities.TransparentActivity;

public class LocationStateChanged extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AuthService.init(context);

		if ((!LocationHelper.getInstance(context).isLocationEnabled()) && (AppService.getInstance().getAuth().isTrackingAllowed()))
		{
			Intent activityIntent = new Intent(context, TransparentActivity.class);
			// Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(activityIntent);
		}
	}
}
