/*
 * Drives MainActivity end to end against a test server started per test by TestConnector. Static
 * helpers skip the tutorial, sign in with a typed code, simulate swipes on the check button, read
 * the in-screen message bar, and feed GPS fixes or NFC tags. Tests cover sign-in paths, geo, NFC
 * and QR check-in and check-out, server-side sign-out, the records dialog, the device settings
 * dialog and the live log. The static controller always refers to the most recently launched
 * screen, which tag() and tests that keep an older screen rely on.
 */
package com.zennera.wheresmystaff.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.services.LocationIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.client.android.Intents;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;

import app.auth.AuthService;
import app.auth.AuthService;
import app.geolocation.db.GeoLocationDatabase;
import app.log.AppLogger;
import app.prefs.PropertyPreference;
import testing.TestConnector;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestConnector connector;
    private Application app;
    /**
     * Overwritten by each launch; tag() sends new intents through it, so they reach the newest
     * screen.
     */
    private static ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        connector = TestConnector.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        connector.stop();
    }

    static MainActivity launch(Intent intent) {
        PropertyPreference.init(RuntimeEnvironment.getApplication());
        // Setting isTutorialFinished first stops MainActivity from redirecting to HelpActivity, as
        // firstRunOpensTheTutorial shows it does otherwise.
        PropertyPreference.getInstance().setProperty("isTutorialFinished", true);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Three seconds of main-looper time let delayed start-up work finish before the screen is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller.get();
    }

    /**
     * Types the code and submits. It waits both for the check button to appear and for the local
     * tag table to hold two rows, so the sign-in data is stored before the test goes on.
     */
    static MainActivity signedIn(String code) {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        ((TextView) activity.findViewById(R.id.et_key)).setText(code);
        activity.findViewById(R.id.bt_submit).performClick();
        TestConnector.waitFor(() -> activity.findViewById(R.id.swipe_button) != null
                && GeoLocationDatabase.getInstance().tagTable.getAll().size() == 2);
        return activity;
    }

    /**
     * Simulates a drag on a button laid out 300 px wide. A positive distance starts near the left
     * edge at x 10 and moves right; a negative one starts at x 290. For example, -200 goes from
     * 290 down to 90. In these tests a leftward drag starts a check-in and a rightward one starts
     * a check-out.
     */
    static void swipe(MainActivity activity, float distance) {
        View button = activity.findViewById(R.id.swipe_button);
        button.layout(0, 0, 300, 60);
        float start = distance > 0 ? 10 : 290;
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, start, 30, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, start + distance, 30, 0));
    }

    /**
     * Returns the text of the first view in the notification container, or null when no message is
     * shown. Pending main-looper work is run first.
     */
    static String message(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View bar = ((android.view.ViewGroup) activity.findViewById(R.id.notification_container)).getChildAt(0);
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    /**
     * Unlike the services test helper, this one sets a fixed 10 m accuracy and does not advance
     * the clock before stamping the fix.
     */
    static void fix(double lat, double lng, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        location.setMock(mock);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunOpensTheTutorial() {
        // Without the tutorial flag, MainActivity starts HelpActivity and finishes itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typedCodeSignsInAndLaterRunsShowCheckIn() {
        signedIn("GEO1");
        MainActivity again = launch(new Intent(Intent.ACTION_MAIN));
        assertNotNull(again.findViewById(R.id.swipe_button));
    }

    @Test
    public void aClosedCheckInScreenNoLongerFollowsTheCheck() {
        MainActivity first = signedIn("GEO1");
        // The first screen's controller is kept before launch replaces the static one, so the
        // older screen can be destroyed while the new one is used.
        ActivityController<MainActivity> closed = controller;
        MainActivity again = launch(new Intent(Intent.ACTION_MAIN));
        closed.pause().stop().destroy();
        swipe(again, -200);
        fix(48.8501, 2.3501, false);
        TestConnector.waitFor(() -> connector.server.records("7").size() == 1);
        assertEquals(app.getString(R.string.check_out_text), ((TextView) again.findViewById(R.id.swipe_button)).getText().toString());
        // Only the live screen shows check-out; the destroyed screen keeps its check-in label, so
        // it no longer follows the check-in.
        assertEquals(app.getString(R.string.check_in_text), ((TextView) first.findViewById(R.id.swipe_button)).getText().toString());
    }

    @Test
    public void emptyCodeAndNoConnectionShowTheirToasts() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logInLayout).getVisibility());
        activity.findViewById(R.id.bt_submit).performClick();
        // An empty code gives the bad-login toast. Removing the network below makes the same tap
        // give the no-connection toast instead.
        assertEquals(app.getString(R.string.bad_login_result), ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals(app.getString(R.string.no_connection_toast), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.menu_showHelp);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyLinkFillsTheCodeAndSignsIn() {
        // The code after the scheme in a view link is used as the sign-in code; reaching the check
        // button proves sign-in ran.
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("wheresmystaff://GEO1")));
        TestConnector.waitFor(() -> activity.findViewById(R.id.swipe_button) != null);
    }

    @Test
    public void geoCheckInReachesTheConnectorAndShowsCheckOut() throws Exception {
        MainActivity activity = signedIn("GEO1");
        // A rightward drag before any check-in shows no message.
        swipe(activity, 200);
        assertEquals(null, message(activity));
        swipe(activity, -200);
        // A leftward drag waits for a fix; the nearby fix then sends one record, flips the button
        // to check-out and posts notification 9134.
        assertEquals(app.getString(R.string.waiting_for_location), message(activity));
        fix(48.8501, 2.3501, false);
        TestConnector.waitFor(() -> connector.server.records("7").size() == 1);
        assertEquals(app.getString(R.string.check_out_text), ((TextView) activity.findViewById(R.id.swipe_button)).getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(9134));
    }

    @Test
    public void mockFixAndNoFixAreReported() {
        MainActivity activity = signedIn("GEO1");
        swipe(activity, -200);
        // A mock fix is reported as a fake location.
        fix(48.8501, 2.3501, true);
        assertEquals(app.getString(R.string.fake_location), message(activity));
        swipe(activity, -200);
        // After a second attempt, 16 s pass with no fix, giving the no-location message; neither
        // attempt sends a record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(app.getString(R.string.no_location_received), message(activity));
        assertEquals(0, connector.server.records("7").size());
    }

    static void tag(MainActivity activity, byte[] id) {
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[0], new android.os.Bundle[0], 0));
        // Delivered through the static controller, so the tag reaches the most recently launched
        // screen.
        controller.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nfcTagChecksInAndUnknownTagIsRefused() throws Exception {
        // NFC is reported as present so the TAG1 employee's check-in waits for a tag.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        MainActivity activity = signedIn("TAG1");
        swipe(activity, -200);
        assertEquals(app.getString(R.string.waiting_for_tag), message(activity));
        tag(activity, new byte[]{0x0b, 0x0c});
        // The first tag's id ends the task as cancelled, leaves AuthService inactive and sends no
        // record.
        assertEquals(app.getString(R.string.task_cancelled), message(activity));
        assertTrue(!AuthService.getInstance().isActive() && connector.server.records("8").isEmpty());
        swipe(activity, -200);
        // Earlier started services are cleared so the next one read is the one this check-in
        // starts.
        shadowOf(app).clearStartedServices();
        tag(activity, new byte[]{0x04, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3});
        TestConnector.waitFor(() -> connector.server.records("8").size() == 1);
        // The tag id is sent as lowercase hex: bytes 04, a1, b2, c3 become "04a1b2c3".
        assertEquals("04a1b2c3", connector.server.records("8").get(0).getString("tid"));
        // The employee tracks in real time, so checking in starts the tracking service.
        assertEquals(LocationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serverSignOutShowsTheLoginAndTheNextEmployeeCanCheck() throws Exception {
        // TAG1 is set up server-side as already checked in with no check-out verification, for the
        // second half of the test.
        connector.server.employee("TAG1").put("CheckoutVerification", 0).put("IsCheckedIn", 1);
        MainActivity first = signedIn("GEO1");
        swipe(first, -200);
        fix(48.8501, 2.3501, false);
        TestConnector.waitFor(() -> connector.server.records("7").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Time is let pass on both the looper clock and the wall clock before the check-out.
        Thread.sleep(1000);
        // Once the server marks GEO1 as deleted, the next check-out attempt ends in a sign-out: a
        // toast, a fresh MainActivity and the old screen finishing.
        connector.server.employee("GEO1").put("Status", "deleted");
        swipe(first, 200);
        fix(48.8501, 2.3501, false);
        TestConnector.waitFor(first::isFinishing);
        assertEquals(app.getString(R.string.signed_out), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        ((TextView) activity.findViewById(R.id.et_key)).setText("TAG1");
        activity.findViewById(R.id.bt_submit).performClick();
        TestConnector.waitFor(() -> activity.findViewById(R.id.swipe_button) != null);
        // TAG1 is already checked in with no verification, so a rightward drag checks out straight
        // away.
        swipe(activity, 200);
        TestConnector.waitFor(() -> connector.server.records("8").size() == 1);
    }

    @Test
    public void qrScanPlusFixChecksInAndEmptyScanCancels() throws Exception {
        connector.server.employee("TAG1").put("ForceQr", 1);
        MainActivity activity = signedIn("TAG1");
        swipe(activity, -200);
        assertEquals(app.getString(R.string.waiting_for_camera), message(activity));
        // With ForceQr set, a check-in first opens the scanner for a result.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivityAnyOrientation.class.getName(), scan.getComponent().getClassName());
        // An empty scan result cancels the task.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, ""));
        assertEquals(app.getString(R.string.task_cancelled), message(activity));
        swipe(activity, -200);
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A non-empty code moves on to waiting for a fix. The record's tid is the scanned text
        // itself.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "gate-qr"));
        assertEquals(app.getString(R.string.waiting_for_location), message(activity));
        fix(48.8501, 2.3501, false);
        TestConnector.waitFor(() -> connector.server.records("8").size() == 1);
        assertEquals("gate-qr", connector.server.records("8").get(0).getString("tid"));
    }

    @Test
    public void checkOutWithoutVerification() throws Exception {
        JSONObject employee = connector.server.employee("TAG1");
        employee.put("CheckoutVerification", 0).put("IsCheckedIn", 1);
        MainActivity activity = signedIn("TAG1");
        swipe(activity, 200);
        TestConnector.waitFor(() -> connector.server.records("8").size() == 1);
        // A check-out sends checkStatus "0" and returns the button to check-in.
        assertEquals("0", connector.server.records("8").get(0).getString("checkStatus"));
        assertEquals(app.getString(R.string.check_in_text), ((TextView) activity.findViewById(R.id.swipe_button)).getText().toString());
    }

    @Test
    public void recordsBetweenTwoDatesShowGroupedByDay() throws Exception {
        MainActivity activity = signedIn("GEO1");
        List<JSONObject> none = connector.server.records("7");
        assertTrue(none.isEmpty());
        // Template for one geo sample serialised as a JSON string inside a JSON array; %s takes
        // the timestamp.
        String sent = "[\"{\\\"lt\\\":\\\"1\\\",\\\"ln\\\":\\\"2\\\",\\\"ac\\\":\\\"5\\\",\\\"dt\\\":\\\"%s\\\"}\"]";
        // Two check-in and check-out pairs over two consecutive days are posted straight to the
        // server.
        post("4", "7", "1", String.format(sent, "2026-03-05 08:00:00"));
        post("4", "7", "0", String.format(sent, "2026-03-05 12:30:00"));
        post("4", "7", "1", String.format(sent, "2026-03-06 09:00:00"));
        post("4", "7", "0", String.format(sent, "2026-03-06 10:00:00"));
        shadowOf(activity).clickMenuItem(R.id.menu_records);
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog from = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("from");
        // The picker callback takes zero-based months, so 2 selects the third month. The "from"
        // pick opens the "to" picker.
        from.getOnDateSetListener().onDateSet(from, 2026, 2, 5);
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog to = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("to");
        to.getOnDateSetListener().onDateSet(to, 2026, 2, 6);
        TestConnector.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The two days give six rows.
        assertEquals(6, list.getAdapter().getCount());
        // Row 2 is read as the first day's footer: the 08:00 to 12:30 pair totals 04:30:00.
        View footer = list.getAdapter().getView(2, null, list);
        assertEquals("  04:30:00", ((TextView) footer.findViewById(R.id.value)).getText().toString());
    }

    /**
     * Posts a URL-encoded form straight to the test server, bypassing the app. It asserts that the
     * first response line reports "suc":1.
     */
    private void post(String cause, String id, String status, String data) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(connector.server.url()).openConnection();
        connection.setDoOutput(true);
        String form = "cause=" + cause + "&employeeId=" + id + "&checkStatus=" + status + "&data=" + java.net.URLEncoder.encode(data, "UTF-8");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        assertTrue(new java.util.Scanner(connection.getInputStream()).nextLine().contains("\"suc\":1"));
    }

    @Test
    public void deviceSettingsDialogListsWhatIsOffAndOpensSettings() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Automatic time is off, automatic zone is on, GPS is off while network location is on,
        // and fine location is denied.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = signedIn("GEO1");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The dialog has three rows, for time, GPS and the permission; the zone setting, being on,
        // has none.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(Settings.ACTION_DATE_SETTINGS, clickRow(activity, list, R.string.enable_default_time_title));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, clickRow(activity, list, R.string.enable_gps_title));
        // The first permission tap requests ACCESS_FINE_LOCATION rather than starting an activity,
        // so its return value is not checked.
        clickRow(activity, list, R.string.enable_location_permission_title);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Refused for good: the system shows no prompt any more, so the next tap opens app settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, clickRow(activity, list, R.string.enable_location_permission_title));
    }

    /**
     * Clicks every row whose text1 matches the title string. It returns the action of the next
     * started activity, or null when the click started none.
     */
    private String clickRow(MainActivity activity, ListView list, int title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.text1)).getText().toString().equals(app.getString(title))) {
                shadowOf(list).performItemClick(i);
            }
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getAction();
    }

    @Test
    public void liveLogShowsNewLinesAndOpensTheLogScreen() {
        MainActivity activity = signedIn("GEO1");
        AppLogger.getInstance().write("Test", "hello live log");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.list_log);
        // A line written through AppLogger is appended to the screen's live log list after the
        // looper runs.
        assertTrue(list.getAdapter().getItem(list.getAdapter().getCount() - 1).toString().contains("hello live log"));
        // The more-log button opens the full log screen.
        activity.findViewById(R.id.moreLog).performClick();
        assertEquals(com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities.LogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
