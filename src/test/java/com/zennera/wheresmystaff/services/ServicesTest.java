/*
 * Drives the background parts of the app (the location tracking service, the shift alarm receiver,
 * the boot, connectivity and location-state receivers, and the crash handler) against a test
 * server that TestConnector starts per test and tearDown stops. Helpers sign an employee in
 * through AppService, feed simulated GPS fixes, and bring the employee to a checked-in state with
 * tracking running. Tests then count the records the server holds for "7" and inspect
 * notifications, alarms and started components.
 */
package com.zennera.wheresmystaff.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities.TransparentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.auth.AuthService;
import app.callback.Callback;
import app.model.Employee;
import app.network.ApiResponse;
import app.service.AppService;
import testing.TestConnector;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private TestConnector connector;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        connector = TestConnector.start();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        AuthService.init(app);
    }

    @After
    public void tearDown() {
        connector.stop();
    }

    /**
     * Puts a collecting callback in AppService's signIn slot, starts sign-in, then blocks until an
     * answer arrives. The answer is not checked, so a failed sign-in only shows up in later
     * assertions.
     */
    private void signIn(String code) {
        final List<ApiResponse<Employee>> answers = new ArrayList<>();
        AppService.getInstance().callbacks.signIn = new Callback<ApiResponse<Employee>>() {
            @Override
            public void onResult(ApiResponse<Employee> value) {
                answers.add(value);
            }
        };
        AppService.getInstance().signIn(code);
        TestConnector.waitFor(() -> !answers.isEmpty());
    }

    /**
     * Feeds one fix at latitude lat and longitude 2.35 with the given accuracy and mock flag. The
     * main looper's clock is first moved on nine seconds, and the fix is timestamped after that,
     * so successive fixes are spaced apart in time. The final idle delivers the fix to listeners.
     */
    private static void fix(double lat, double accuracy, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(2.35);
        location.setAccuracy((float) accuracy);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        location.setMock(mock);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ServiceController<LocationIntentService> trackCheckedIn() throws Exception {
        // Marking the employee for real-time tracking before sign-in makes the check-in below
        // start LocationIntentService.
        connector.server.employee("GEO1").put("IsRealTime", 1);
        signIn("GEO1");
        assertTrue(AppService.getInstance().checkGeo(48.8501, 2.35, 10));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationIntentService.class.getName(), started.getComponent().getClassName());
        // The check-in record must reach the server first, so later counts start from that one
        // record.
        TestConnector.waitFor(() -> connector.server.records("7").size() == 1);
        // The started intent is replayed into a controlled service instance, created and given one
        // start command, so tests can read its foreground notification and whether it stopped
        // itself.
        return Robolectric.buildService(LocationIntentService.class, started).create().startCommand(0, 1);
    }

    /**
     * Counts only server records whose checkStatus is "-1", the tracking fixes, leaving out the
     * check-in record.
     */
    private int trackingRecords() throws Exception {
        int count = 0;
        for (org.json.JSONObject record : connector.server.records("7")) {
            count += record.getString("checkStatus").equals("-1") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void trackingSendsMovedFixesAndStops() throws Exception {
        ServiceController<LocationIntentService> service = trackCheckedIn();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // The first fix is the check-in point and the second lies about 11 m north (0.0001 degree
        // of latitude). The third, about 1.1 km away, brings the tracking count to one.
        fix(48.8501, 10, false);
        fix(48.8502, 10, false);
        fix(48.8600, 10, false);
        TestConnector.waitFor(() -> trackingRecords() == 1);
        // A mock fix must add no record, and notification 1087 must be present afterwards.
        fix(48.8601, 10, true);
        assertEquals(1, trackingRecords());
        assertNotNull(shadowOf(notifications).getNotification(1087));
        // Turning tracking off through the employee status makes the service stop itself once the
        // main looper has run.
        AppService.getInstance().getEmployeeStatus().setTrackingEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void inaccurateFixesSendTheBestOfThree() throws Exception {
        trackCheckedIn();
        fix(48.8501, 10, false);
        fix(48.8502, 10, false);
        // After two accurate fixes, fixes with accuracy 300 and 90 send nothing. The third
        // inaccurate fix, accuracy 200, yields one record carrying the most accurate of the three:
        // the 90 m fix at 48.8700. Index 1 skips the check-in record at index 0.
        fix(48.8600, 300, false);
        fix(48.8700, 90, false);
        assertEquals(0, trackingRecords());
        fix(48.8800, 200, false);
        TestConnector.waitFor(() -> trackingRecords() == 1);
        assertTrue(connector.server.records("7").get(1).getString("lt").startsWith("48.87"));
    }

    @Test
    public void shiftAlarmsForValidShiftsOnlyAndRemindersWhenNotInState() throws Exception {
        signIn("GEO1");
        ShiftNotificationReceiver.scheduleAllAlarms(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Two alarms are scheduled for the signed-in employee.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // A hand-built check-in reminder alarm (shiftStatus 1). While the employee is not checked
        // in, it posts "CheckIn Reminder" under id 5000 and leaves two alarms scheduled. After a
        // real check-in, the same intent posts nothing.
        Intent checkIn = new Intent(app, ShiftNotificationReceiver.class).putExtra("shiftDay", "1").putExtra("shiftTime", "08:00")
                .putExtra("shiftStatus", 1).putExtra("alarmPIReqCode", 5001);
        new ShiftNotificationReceiver().onReceive(app, checkIn);
        assertEquals("CheckIn Reminder", shadowOf(shadowOf(notifications).getNotification(5000)).getContentTitle());
        assertEquals(2, alarms.getScheduledAlarms().size());
        notifications.cancelAll();
        assertTrue(AppService.getInstance().checkGeo(48.8501, 2.35, 10));
        new ShiftNotificationReceiver().onReceive(app, checkIn);
        assertNull(shadowOf(notifications).getNotification(5000));
    }

    @Test
    public void bootRestoresTrackingWhenCheckedInAndCancelsWhenSignedOut() throws Exception {
        trackCheckedIn();
        // Notifications are cleared first, so 9134 can only come from the boot broadcast below.
        notifications.cancelAll();
        new BootCompleteService().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(notifications).getNotification(9134));
        assertEquals(LocationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // After reset, the same boot broadcast must leave 9134 unposted.
        AppService.getInstance().reset();
        new BootCompleteService().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(notifications).getNotification(9134));
    }

    @Test
    public void networkChangeSendsStoredRecords() throws Exception {
        signIn("GEO1");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the check-in and the extra geo record stay local. The 300 ms
        // sleep gives any send a chance to happen, and the server must still hold nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(AppService.getInstance().checkGeo(48.8501, 2.35, 10));
        AppService.getInstance().recordGeoLocation(48.86, 2.35, 10);
        Thread.sleep(300);
        assertEquals(0, connector.server.records("7").size());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // No manifest receiver matches CONNECTIVITY_ACTION, so this broadcast is handled by a
        // receiver registered at runtime. Both stored records must then reach the server.
        assertTrue(app.getPackageManager().queryBroadcastReceivers(change, 0).isEmpty());
        app.sendBroadcast(change);
        TestConnector.waitFor(() -> connector.server.records("7").size() == 2);
    }

    @Test
    public void locationOffWhileTrackingOpensTheTransparentScreen() throws Exception {
        trackCheckedIn();
        // Location mode is switched off before the provider-change broadcast, so the receiver sees
        // location disabled while tracking runs.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        new LocationStateChanged().onReceive(app, new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertEquals(TransparentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void crashIsLoggedBeforeThePreviousHandlerRuns() throws Exception {
        final List<Throwable> chained = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler stands in as the previous default; app.onCreate then installs the
        // app's own handler. That handler must write "Global force close" to the logger file and
        // pass the error on exactly once. The finally block restores the process-wide handler for
        // other tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> chained.add(error));
        try {
            app.onCreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(1, chained.size());
        File log = new File(app.getFilesDir(), "logger");
        // The log line may be written after uncaughtException returns, so the file is polled.
        TestConnector.waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).contains("Global force close"));
        assertFalse(new String(Files.readAllBytes(log.toPath())).isEmpty());
    }
}
