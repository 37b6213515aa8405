/*
 * On any broadcast it receives, initialises AuthService and AppLogger, then asks AppService to
 * send stored records asynchronously and logs when the callback reports completion.
 */
package com.zennera.wheresmystaff.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.auth.AuthService;
import app.callback.Callback;
import app.log.AppLogger;
import app.service.AppService;

public class NetworkListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AuthService.init(context);
        AppLogger.init(context);
        AppLogger.getInstance().write("NetworkListener", "Sending from NetworkListener");

        // onReceive returns before this callback runs.
        AppService.getInstance().sendRecordsAsync(new Callback<Void>() {
            @Override
            public void onResult(Void v) {
                AppLogger.getInstance().write("NetworkListener", "All records sent");
            }
        });
    }
}
