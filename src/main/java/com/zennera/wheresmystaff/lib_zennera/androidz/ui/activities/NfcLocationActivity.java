package com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Log;

import app.location2.LocationReceiver;
import app.location2.LocationApis;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;

import java.text.DateFormat;
import java.util.Date;

import app.util2.PermissionUtils;

import app.api.ApiClient;

/**
 * NFC activity that also keeps a location client connected while started and records the latest
 * fix and time.
 */
public class NfcLocationActivity extends NfcActivity
        implements ApiClient.ConnectionCallbacks,
        ApiClient.OnConnectionFailedListener,
        LocationReceiver {

    // Location Support vars
    protected Boolean requestingUpdates = true;
    /**
     * Null until a fix arrives or one is restored from saved state.
     */
    protected Location lastLocation;
    protected String lastUpdateTime;

    protected ApiClient googleApiClient;
    protected LocationRequest locationRequest;

    private synchronized void buildGoogleApiClient() {
        Log.i("location-updates", "Building GoogleApiClient");
        googleApiClient = new ApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationApis.API)
                .build();
        createLocationRequest();
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // The values are millisecond intervals and priority 100.
        locationRequest.setInterval(2000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(100);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Check permissions
        if (PermissionUtils.hasLocationAccess(this)) {
            Log.e("location-updates", "startLocationUpdates: location update started");
            LocationApis.LOCATION_PROVIDER.requestLocationUpdates(
                    googleApiClient, locationRequest, this);
        }
    }

    private void stopLocationUpdates() {
        LocationApis.LOCATION_PROVIDER.removeLocationUpdates(
                googleApiClient, this);
    }

    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        Log.i("location-updates", "Updating values from bundle");
        if (savedInstanceState != null) {
            // Each key is restored only if present, so missing keys leave the defaults set in
            // onCreate.
            if (savedInstanceState.keySet().contains("requesting-location-updates-key")) {
                requestingUpdates = savedInstanceState.getBoolean("requesting-location-updates-key");
            }

            if (savedInstanceState.keySet().contains("location-key")) {
                lastLocation = savedInstanceState.getParcelable("location-key");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string-key")) {
                lastUpdateTime = savedInstanceState.getString("last-updated-time-string-key");
            }
        }
    }

    @Override
    public void onTagDiscovered(Intent intent, Tag tag, String tagIdData, String action) {

    }

    /**
     * Check if the location service is no longer required.
     *
     * Set a boolean variable to flag that the location service is no logger
     * required and stop the location service if needed.
     */
    public void stopUpdatesIfRequested() {
        // Clearing the flag first also stops onConnected and onResume from restarting updates
        // later.
        if (requestingUpdates) {
            requestingUpdates = false;
            if (googleApiClient.isConnected()) {
                stopLocationUpdates();
            }
        }
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.e("location-updates", "Connected to GoogleApiClient");

        // Need to get the first location unless already set
        if (lastLocation == null) {
            lastLocation = LocationApis.LOCATION_PROVIDER.getLastLocation(googleApiClient);
            lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        }

        // If the user has requested location updates, start them
        if (requestingUpdates) {
            Log.e("location-updates", "onConnected: start location update");
            startLocationUpdates();
        }
    }

    /**
     * Runs when the GoogleApiClient object experiences an error while
     * attempting to connect.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e("location-updates", "Connection failed: " +
                "ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    /**
     * Runs when the GoogleApiClient object loses the connection.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.e("location-updates", "Connection suspended");

        // Call connect() to attempt to re-establish the connection.
        googleApiClient.connect();
    }

    /**
     * Runs when a new location update is received.
     */
    @Override
    public void onLocationReceived(Location location) {
        this.lastLocation = location;
        this.lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set to empty first so a bundle without a time still leaves a non-null string.
        lastUpdateTime = "";
        restoreValuesFromBundle(savedInstanceState);
        // The client is built here before onStart, which connects it.
        buildGoogleApiClient();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop location updates to save battery, but don't disconnect the GoogleApiClient
        // object.
        if (googleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Within {@code onPause()}, we pause location updates, but leave the
        // connection to GoogleApiClient intact.  Here, we resume receiving
        // location updates if the user has requested them.
        if (googleApiClient.isConnected() && requestingUpdates) {
            startLocationUpdates();
        }
    }

    // Saves the state of the flag indicating whether the location is being regularly updated,
    // and the location object.
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("requesting-location-updates-key", requestingUpdates);
        savedInstanceState.putParcelable("location-key", lastLocation);
        savedInstanceState.putString("last-updated-time-string-key", lastUpdateTime);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    /**
     * Runs when the Activity is no longer visible. Disconnects the GoogleApiClient.
     */
    @Override
    public void onStop() {
        // Disconnecting also ends any active updates, so onPause need not have run first.
        googleApiClient.disconnect();
        super.onStop();
    }

}
