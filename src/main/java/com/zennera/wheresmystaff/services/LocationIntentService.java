/*
 * Runs a foreground service that connects an ApiClient, asks for location fixes every 8 seconds
 * and records accepted fixes through AppService. Each fix in onLocationReceived passes, in order,
 * a mock check, the send gate in canSendLocation, the movement test in isSignificantMove and the
 * accuracy buffer in selectAccurateLocation; these share the send flags, the stationary counter,
 * the reference location and the buffer. Updates are requested only after the client connects and
 * location permission is held; otherwise a permission notification is posted and
 * permissionReceiver waits for the grant broadcast. startLocationService starts it, and
 * stopLocationService sends the local broadcast that makes stopReceiver call stopSelf.
 */
package com.zennera.wheresmystaff.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import app.api.ApiClient;
import app.auth.AuthService;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.location2.LocationApis;
import app.location2.LocationReceiver;
import app.log.AppLogger;
import app.compat2.NotificationCompat;
import app.prefs2.AppPreferences;
import app.service.AppService;
import app.util2.NetworkUtils;
import app.util2.PermissionUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.ui.activities.MainActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocationIntentService extends Service implements ApiClient.ConnectionCallbacks, ApiClient.OnConnectionFailedListener, LocationReceiver {
    /**
     * Static, so it reflects the last request or removal by any instance; set in
     * requestLocationUpdates and cleared in removeLocationUpdates.
     */
    protected static boolean isLocationUpdating;
    protected ApiClient apiClient;
    protected LocationRequest locationRequest;
    protected Location lastLocation;
    protected String lastUpdateTime;
    protected Boolean shouldSendLocation = true;
    protected BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };
    /**
     * Only registered while location permission is missing; it starts updates once permission is
     * granted and then unregisters itself, or is unregistered when the service is destroyed.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only requests updates if the client is already connected; otherwise onConnected
            // requests them once the connection completes.
            if ((LocationIntentService.this.apiClient != null) && (LocationIntentService.this.apiClient.isConnected()) && (LocationIntentService.this.shouldSendLocation)) {
                LocationIntentService.this.requestLocationUpdates();
            }
            try {
                LocalBroadcastManager.getInstance(LocationIntentService.this.getApplicationContext()).unregisterReceiver(this);
            } catch (Exception e) {
            }
        }
    };
    private boolean permissionNotificationShown = false;
    /**
     * sendAllowed and sendCountdown form the gate read by canSendLocation; sendLocation closes it
     * again after each send.
     */
    private boolean sendAllowed = false;
    private int sendCountdown = 1;
    /**
     * Close fixes still allowed within 5 m of referenceLocation before a move is forced; reset to
     * 25 on every move.
     */
    private int stationaryCount = 25;
    private Location previousLocation = null;
    private Location referenceLocation = null;
    private final ArrayList<Location> locationBuffer = new ArrayList<>();

    /**
     * Trace from the start (false, 1): the first call drops the countdown to 0 and returns false;
     * the second opens the gate, resets the countdown to 1 and returns true. The gate then stays
     * open until sendLocation closes it, so one fix is skipped after each send.
     */
    private boolean canSendLocation() {
        if (this.sendAllowed)
            return true;
        if (this.sendCountdown <= 0) {
            this.sendAllowed = true;
            this.sendCountdown = 1;
            return true;
        }
        this.sendCountdown -= 1;
        return false;
    }

    public static void changeBackgroundServiceState(Context context, boolean startService) {
        Log.e("location-background", "changeBackgroundServiceState() state: -- > " + startService);

        if (startService) {
            startLocationService(context);
        } else {
            stopLocationService(context);
        }
    }

    /**
     * Fixes with accuracy up to 60 m are used at once and empty the buffer. Less accurate fixes
     * are collected until there are 3, then the one with the smallest accuracy value is returned;
     * accuracies 80, 70 and 90 give the 70 fix, and a tie keeps the earlier one.
     */
    private Location selectAccurateLocation(Location location) {
        if (location == null) return null;

        if (location.getAccuracy() <= 60.0F) {
            locationBuffer.clear();
            return location;
        }
        locationBuffer.add(location);

        if (locationBuffer.size() < 3) {
            // Returning null leaves sendAllowed open, so the next accepted fix can still be sent.
            return null;
        }
        Location bestLocation = locationBuffer.get(0);
        for (int i = 1; i < locationBuffer.size(); i++) {
            Location current = locationBuffer.get(i);
            if (current.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = current;
            }
        }
        locationBuffer.clear();
        return bestLocation;
    }

    private int getNotificationIcon() {
        return R.drawable.ic_logo_notification;
    }

    private Notification getNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;

        // On Android 8 and later the builder also sets the channel id explicitly; both branches
        // use channel WMS_1 and pending-intent request code 998.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "WMS_1").setSmallIcon(getNotificationIcon())
                    .setContentTitle(getString(R.string.live_tour_notification_title))
                    .setContentText(getString(R.string.live_tour_notification_content))
                    .setContentIntent(PendingIntent.getActivity(this, 998, notificationIntent, NetworkUtils.pendingIntentFlags(intentFlags)))
                    .setChannelId("WMS_1");

            return builder.build();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "WMS_1")
                .setContentTitle(getString(R.string.live_tour_notification_title))
                .setSmallIcon(getNotificationIcon())
                .setContentText(getString(R.string.live_tour_notification_content))
                .setContentIntent(PendingIntent.getActivity(this, 998, notificationIntent, NetworkUtils.pendingIntentFlags(intentFlags)));

        return builder.build();
    }

    public static boolean isMockLocation(Location location) {
        Bundle extras = location.getExtras();
        // Missing extras count as not mocked; the location itself must not be null.
        return (extras != null) && (extras.getBoolean("mockLocation", false));
    }

    // A move counts once the location is at least 5 m from the last reported one, or after 25 stationary fixes
    private boolean isSignificantMove(Location currentLocation) {
        // The first fix only sets the reference and returns false. Distance is measured from
        // referenceLocation, not the previous fix, so slow drift adds up: fixes 2 m apart along a
        // line give 2, 4 and then 6 m, and the third counts as a move.
        boolean move = false;
        if (previousLocation == null) {
            previousLocation = currentLocation;
            referenceLocation = currentLocation;
        } else {
            float diff = currentLocation.distanceTo(referenceLocation);
            AppLogger.getInstance().write("location-background", "Margin Distance : " + diff);
            // Starting at 25, each close fix lowers the count; after 25 close fixes it is 0, so
            // the 26th close fix is treated as a move and the count returns to 25.
            if ((diff < 5.0F) && (stationaryCount > 0)) {
                stationaryCount -= 1;
                Log.e("location-background", " return false currentLocationLive--");
            } else {
                stationaryCount = 25;
                move = true;
            }

            if (move) {
                referenceLocation = currentLocation;
            }

            // previousLocation is read only to tell whether a first fix has been seen.
            previousLocation = currentLocation;
        }
        return move;
    }

    private void sendLocation(Location location) {
        // Closes the send gate first, so the fix after this one is skipped by canSendLocation.
        sendAllowed = false;
        AuthService.init(this);
        AppLogger.init(this);
        AppPreferences.init(this);

        AppLogger.getInstance().write("location-background", location.toString());

        if (AppService.getInstance().getAuth().isTrackingAllowed()) {
            AppService.getInstance().recordGeoLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
        } else {
            // When tracking is no longer allowed the fix is dropped and tracking status is turned
            // off instead of recorded.
            AppService.getInstance().getEmployeeStatus().setTrackingEnabled(false);
        }
    }

    public static void startLocationService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started with startForegroundService must call startForeground soon after,
            // which onStartCommand does.
            context.startForegroundService(new Intent(context, LocationIntentService.class));
        } else {
            context.startService(new Intent(context, LocationIntentService.class));
        }
    }

    public static void stopLocationService(Context context) {
        // Stops only a running instance that has registered stopReceiver; with no such instance
        // the broadcast has no effect.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_location_intent"));
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.e("location-background", "Connection suspended");
        // Reconnects at once; onConnected then requests updates again.
        this.apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.e("location-background", "Connected to GoogleApiClient");
        if (this.shouldSendLocation) {
            requestLocationUpdates();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("location-background", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    @Override
    public void onLocationReceived(Location location) {
        AppLogger.init(getApplicationContext());
        this.lastLocation = location;
        // lastLocation and lastUpdateTime are updated before the null check, so a null fix also
        // overwrites them.
        this.lastUpdateTime = DateFormat.getTimeInstance().format(new Date());

        if (lastLocation != null) {
            AppLogger.getInstance().write("location-background", "New Location (" + this.lastLocation.toString() + "): CanSent = " + this.sendCountdown + ", allowSent : " + this.sendAllowed + ", CurrentLived : " + this.stationaryCount);

            if (!isMockLocation(location)) {
                if (canSendLocation()) {
                    // canSendLocation runs before the movement test, so its countdown advances
                    // even for fixes that then prove stationary.
                    if (isSignificantMove(lastLocation)) {
                        Location validLocation = selectAccurateLocation(lastLocation);
                        if (validLocation != null) {
                            // Logged when an earlier buffered fix, not the one just received, is
                            // chosen.
                            if (!validLocation.equals(lastLocation)) {
                                AppLogger.getInstance().write("location-background", "Location Changed.. Accurate location in buffer choosing to send, Location (" + validLocation.toString() + ")");
                            }

                            AppLogger.getInstance().write("location-background", "Location Sent @" + new Date(validLocation.getTime()).toString());
                            sendLocation(validLocation);
                        }
                    }
                }
            } else {
                // Mock fixes skip every gate, so none of the send or movement state changes; an
                // app-scoped broadcast is sent instead.
                sendBroadcast(new Intent("mock_location_filter").setPackage(getPackageName()));
            }
        } else {
            AppLogger.getInstance().write("location-background", "null location received");
        }
    }

    protected synchronized void buildGoogleApiClient() {
        Log.i("location-background", "Building GoogleApiClient");
        apiClient = new ApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationApis.API).build();
        createLocationRequest();
    }

    protected void createLocationRequest() {
        this.locationRequest = new LocationRequest();
        // Interval and fastest interval are both 8000 ms, so fixes are not asked for more often
        // than every 8 seconds.
        this.locationRequest.setInterval(8000L);
        this.locationRequest.setFastestInterval(8000L);
        this.locationRequest.setPriority(100);
    }

    public void showPermissionNotification() {
        // The flag keeps notification 1204 from being posted again until
        // cancelPermissionNotification clears it.
        if (!this.permissionNotificationShown) {
            this.permissionNotificationShown = true;

            Notification notification = new NotificationCompat.Builder(getApplicationContext(), "WMS_1")
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(getString(R.string.permission_notification_title))
                    .setContentText(getString(R.string.permission_notification_content))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 1204, new Intent(this, MainActivity.class), NetworkUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)))
                    .build();

            NotificationManagerCompat.from(this).notify(1204, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        buildGoogleApiClient();
        this.apiClient.connect();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.stopReceiver, new IntentFilter("stop_location_intent"));
        // permissionReceiver is registered only when access is missing at creation; if permission
        // is present, onConnected requests updates directly.
        if (!PermissionUtils.hasLocationAccess(this))
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.permissionReceiver, new IntentFilter(getString(R.string.broadcast_necessary_location_permissions_granted_right_now)));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.stopReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.permissionReceiver);
        // Updates are removed only on a connected client, before it is disconnected.
        if (this.apiClient.isConnected()) {
            removeLocationUpdates();
        }
        this.apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start command, each time with notification id 1203; START_STICKY asks
        // the system to recreate the service if it is killed.
        startForeground(1203, getNotification());
        Log.e("location-background", "onStartCommand() --> ");
        return START_STICKY;
    }

    @SuppressLint("MissingPermission")
    protected void requestLocationUpdates() {
        // Without permission no updates are requested and only the notification is shown;
        // permissionReceiver or a later connection retries.
        if (!PermissionUtils.hasLocationAccess(this)) {
            showPermissionNotification();
        } else {
            cancelPermissionNotification();
            isLocationUpdating = true;
            LocationApis.LOCATION_PROVIDER.requestLocationUpdates(this.apiClient, this.locationRequest, this);
        }
    }

    protected void removeLocationUpdates() {
        isLocationUpdating = false;

        LocationApis.LOCATION_PROVIDER.removeLocationUpdates(this.apiClient, this);
    }

    public void cancelPermissionNotification() {
        if (this.permissionNotificationShown) {
            this.permissionNotificationShown = false;
            NotificationManagerCompat.from(this).cancel(1204);
        }
    }
}
