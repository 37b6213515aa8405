package com.zennera.wheresmystaff.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.auth.AuthService;
import app.util2.LocationHelper;
import app.service.AppService;

import com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities.TransparentActivity;

/**
 * When location is switched off while tracking is allowed, opens a transparent activity from the
 * receiver.
 */
public class LocationStateChanged extends BroadcastReceiver
{
	@Override
	public void onReceive(Context paramContext, Intent paramIntent)
	{
		AuthService.init(paramContext);

		if ((!LocationHelper.getInstance(paramContext).isLocationEnabled()) && (AppService.getInstance().getAuth().isTrackingAllowed()))
		{
			Intent localIntent = new Intent(paramContext, TransparentActivity.class);
			// A new task flag is needed to start an activity from a receiver context.
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			paramContext.startActivity(localIntent);
		}
	}
}
