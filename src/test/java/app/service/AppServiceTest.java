/*
 * Drives the AppService singleton end to end against a local TestConnector: signing in, checks by
 * position, NFC tag and QR code, background tracking, offline storage with later sync, and the
 * employee statuses the connector can report. Service calls answer on other threads, so each test
 * waits on callbacks, on the records the server received or on the local check table instead of
 * asserting right after a call.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.auth.AuthService;
import app.callback.Callback;
import app.callback.LivenessCallback;
import app.check.CheckType;
import app.check.SyncOperation;
import app.geolocation.db.GeoLocationDatabase;
import app.model.Employee;
import app.network.ApiResponse;
import app.prefs2.AppPreferences;
import app.util2.DeviceInfo;
import testing.TestConnector;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {
    private TestConnector connector;
    private AppService service;

    @Before
    public void setUp() {
        connector = TestConnector.start();
        Context context = RuntimeEnvironment.getApplication();
        AuthService.init(context);
        service = AppService.getInstance();
    }

    @After
    public void tearDown() {
        connector.stop();
    }

    /**
     * Registers a collecting callback before calling signIn, then blocks until it has fired once,
     * so callers can assert on the signed-in state straight away.
     */
    private void signIn(String code) {
        final List<ApiResponse<Employee>> answers = new ArrayList<>();
        service.callbacks.signIn = new Callback<ApiResponse<Employee>>() {
            @Override
            public void onResult(ApiResponse<Employee> value) {
                answers.add(value);
            }
        };
        service.signIn(code);
        TestConnector.waitFor(() -> !answers.isEmpty());
    }

    /**
     * Rows in the local check table; the tests expect it to drop to 0 once the connector has the
     * records.
     */
    private int stored() {
        return GeoLocationDatabase.getInstance().checkTable.count();
    }

    @Test
    public void signInStoresTheEmployeeAndSendsPhoneInfo() throws Exception {
        signIn("GEO1");
        assertTrue(service.getAuth().isSignedIn());
        assertEquals("Ada Lovelace", AppPreferences.getInstance().getUser().getName());
        // Phone info is posted separately after sign-in, so it is awaited on its own; intendedId
        // carries 7, the id the GEO1 records are filed under.
        TestConnector.waitFor(() -> connector.server.phones().size() == 1);
        assertEquals("7", connector.server.phones().get(0).get("intendedId"));
        String version = DeviceInfo.getDeviceInfoMap().get("os_version");
        assertEquals(version, connector.server.phones().get(0).get("os_version"));
    }

    @Test
    public void unknownCodeStoresNothing() throws Exception {
        signIn("NOPE");
        assertFalse(service.getAuth().isSignedIn());
        assertNull(AppPreferences.getInstance().getUser());
    }

    @Test
    public void geoCheckInIsStoredSyncedAndFlipsTheState() throws Exception {
        signIn("GEO1");
        assertTrue(service.checkGeo(48.8501, 2.3501, 10));
        assertTrue(service.getAuth().isActive());
        // Waiting for both conditions shows the record reached the server and was then deleted
        // locally; "1" is the status this check-in carries.
        TestConnector.waitFor(() -> connector.server.records("7").size() == 1 && stored() == 0);
        assertEquals("1", connector.server.records("7").get(0).getString("checkStatus"));
    }

    @Test
    public void secondCheckInInARowIsRefused() throws Exception {
        signIn("GEO1");
        assertTrue(service.checkGeo(48.8501, 2.3501, 10));
        final List<SyncOperation> failures = new ArrayList<>();
        service.checkCallbacks.checkFailed = new LivenessCallback<CheckType, SyncOperation>() {
            @Override
            public void onResult(CheckType type, SyncOperation result) {
                failures.add(result);
            }
        };
        // Putting the state's status back to 0 makes the next check another check-in, which the
        // alternation rule refuses, so checkGeo returns false and checkFailed fires once.
        service.getAuth().getState().getStatus().setCheckStatus(0);
        assertFalse(service.checkGeo(48.8501, 2.3501, 10));
        TestConnector.waitFor(() -> failures.size() == 1);
    }

    @Test
    public void nfcAndQrChecksNeedAKnownTag() throws Exception {
        signIn("TAG1");
        service.updateTags();
        // Both tags must be stored before the checks below can find 04a1b2c3 and gate-qr.
        TestConnector.waitFor(() -> GeoLocationDatabase.getInstance().tagTable.getAll().size() == 2);
        assertFalse(service.checkNfc("ffff"));
        // A record the store cannot keep is no check.
        SQLiteDatabase db = GeoLocationDatabase.getInstance().getWritableDatabase();
        // The trigger aborts every insert into check_table, so a check that passes validation
        // cannot be saved and both calls below must fail without making the employee active.
        db.execSQL("create trigger full before insert on check_table begin select raise(abort, 'disk full'); end");
        assertFalse(service.checkNfc("04a1b2c3"));
        assertFalse(service.checkQr(48.8501, 2.3501, 10, "gate-qr"));
        assertFalse(service.getAuth().isActive());
        db.execSQL("drop trigger full");
        assertTrue(service.checkNfc("04a1b2c3"));
        // Record times are kept to the second, so waiting over one second lets the next record's
        // time move past the NFC check-in.
        Thread.sleep(1100);
        assertFalse(service.checkQr(48.8501, 2.3501, 10, "unknown"));
        // Latitude 40.0 is far from the gate-qr tag, so the QR rule rejects it even though the tag
        // is known.
        assertFalse(service.checkQr(40.0, 2.3501, 10, "gate-qr"));
        assertTrue(service.checkQr(48.8501, 2.3501, 10, "gate-qr"));
        TestConnector.waitFor(() -> connector.server.records("8").size() == 2);
        assertEquals("gate-qr", connector.server.records("8").get(1).getString("tid"));
        assertFalse(service.getAuth().isActive());
    }

    @Test
    public void aDatabaseFromVersion8KeepsItsRecordsAndStoresChecks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GeoLocationDatabase.getInstance().close();
        context.deleteDatabase("geo-location");
        SQLiteDatabase old = context.openOrCreateDatabase("geo-location", 0, null);
        // Recreates the version 8 layout of check_table holding one row, then marks the file as
        // version 8 so the next open runs the upgrade from there.
        old.execSQL("create table check_table(id INTEGER primary key autoincrement, user_id varchar(25), type int(1), feedback varchar(80), task varchar(80), longitude long, latitude long, accuracy long, check_status boolean, isSent boolean, create_date date default (datetime('now','localtime')))");
        old.execSQL("insert into check_table(user_id, type, feedback, task, longitude, latitude, accuracy, check_status, isSent) values ('8', 0, 'None', 'None', 2.35, 48.86, 12, -1, -1)");
        old.setVersion(8);
        old.close();
        signIn("TAG1");
        service.updateTags();
        TestConnector.waitFor(() -> GeoLocationDatabase.getInstance().tagTable.getAll().size() == 2);
        assertTrue(service.checkNfc("04a1b2c3"));
        // Two records for employee 8 mean the old row survived the upgrade and was sent along with
        // the new check.
        TestConnector.waitFor(() -> connector.server.records("8").size() == 2 && stored() == 0);
    }

    @Test
    public void trackingRecordIsStoredAndSynced() throws Exception {
        signIn("GEO1");
        service.recordGeoLocation(48.86, 2.35, 12);
        TestConnector.waitFor(() -> connector.server.records("7").size() == 1 && stored() == 0);
        // Tracking records carry status -1, unlike check-ins and check-outs.
        assertEquals("-1", connector.server.records("7").get(0).getString("checkStatus"));
    }

    @Test
    public void recordsKeptOfflineAreSentOnceOnline() throws Exception {
        signIn("GEO1");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the check is still accepted and kept locally.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(service.checkGeo(48.8501, 2.3501, 10));
        Thread.sleep(300);
        assertEquals(1, stored());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        String url = System.getProperty("connector.url");
        // The socket is closed on leaving the block, so the port it took has no listener and every
        // request to it fails to connect.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("connector.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        final List<Object> done = new ArrayList<>();
        service.resetAndSync(value -> done.add(value));
        TestConnector.waitFor(() -> done.size() == 1);
        // The failed sync still calls back, but the row is kept for the next try.
        assertEquals(1, stored());
        System.setProperty("connector.url", url);
        service.resetAndSync(value -> done.add(value));
        TestConnector.waitFor(() -> done.size() == 2 && stored() == 0);
        // Exactly one record on the server shows the row was sent once, with nothing duplicated by
        // the earlier failed attempt.
        assertEquals(1, connector.server.records("7").size());
    }

    @Test
    public void afterAResetTheServersStateLeadsTheNextCheck() throws Exception {
        signIn("GEO1");
        assertTrue(service.checkGeo(48.8501, 2.3501, 10));
        TestConnector.waitFor(() -> connector.server.records("7").size() == 1);
        // Marks the employee as reset on the connector, so the next sync answer clears the local
        // store and reloads the employee.
        connector.server.employee("GEO1").put("Status", "reset");
        // The pause keeps the next record's time later than the first one's.
        Thread.sleep(1000);
        assertTrue(service.checkGeo(48.8501, 2.3501, 10));
        // The second check was dropped with the store, and the server's single check-in leaves the
        // employee active again.
        TestConnector.waitFor(() -> stored() == 0 && service.getAuth().isActive());
        Thread.sleep(1000);
        assertTrue(service.checkGeo(48.8501, 2.3501, 10));
        // The third check follows the server's check-in, so it is accepted and sent, and the
        // server then holds two records.
        TestConnector.waitFor(() -> connector.server.records("7").size() == 2);
    }

    @Test
    public void answersComeFromTheConnectorsData() throws Exception {
        signIn("GEO1");
        connector.server.employee("GEO1").put("CompanyName", "Acme Two");
        service.updateEmployee();
        TestConnector.waitFor(() -> "Acme Two".equals(AppPreferences.getInstance().getUser().company));
        final List<Object> answers = new ArrayList<>();
        service.fetchPlans(value -> answers.add(value.data.get(0).getNetPrice()));
        service.fetchDomains(value -> answers.add(value.data.get(0).toString()));
        service.fetchCountries(value -> answers.add(value.data.get(0).getId()));
        service.checkUsernameEmail("taken", "free@acme.example", value -> answers.add(value.first + "/" + value.second));
        // Callbacks arrive in no set order, so the test waits for all four and compares them as a
        // set.
        TestConnector.waitFor(() -> answers.size() == 4);
        // "true/false" is the pair of flags checkUsernameEmail gives for the taken name and the
        // free address.
        assertTrue(answers.containsAll(java.util.Arrays.asList(170.0, "Retail", 5, "true/false")));
    }

    @Test
    public void anUnreadableAnswerStillReachesTheCaller() throws Exception {
        signIn("TAG1");
        // A local server answering every path with 502 and an HTML body, which is not the JSON the
        // service parses.
        com.sun.net.httpserver.HttpServer page = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html>Bad gateway</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(502, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        System.setProperty("connector.url", "http://127.0.0.1:" + page.getAddress().getPort() + "/");
        final List<Boolean> answers = new ArrayList<>();
        service.callbacks.tags = value -> answers.add(value.success);
        try {
            service.updateTags();
            service.fetchCountries(value -> answers.add(value.success));
            service.fetchPlans(value -> answers.add(value.success));
            TestConnector.waitFor(() -> answers.size() == 3);
        } finally {
            page.stop(0);
        }
        // Each of the three calls reports failure through its callback rather than never
        // answering.
        assertEquals(Arrays.asList(false, false, false), answers);
    }

    @Test
    public void deletedOrOutdatedEmployeeIsSignedOut() throws Exception {
        signIn("GEO1");
        final List<String> heard = new ArrayList<>();
        service.checkCallbacks.employeeError = value -> heard.add("deleted");
        service.checkCallbacks.adminError = value -> heard.add("outdated");
        connector.server.employee("GEO1").put("Status", "deleted");
        service.updateEmployee();
        TestConnector.waitFor(() -> heard.size() == 1);
        assertFalse(service.getAuth().isSignedIn());
        connector.server.employee("GEO1").remove("Status");
        signIn("GEO1");
        connector.server.employee("GEO1").put("Status", "outdated");
        // The check is accepted locally; the outdated status arrives with the sync answer, which
        // signs out and empties the store.
        assertTrue(service.checkGeo(48.8501, 2.3501, 10));
        TestConnector.waitFor(() -> heard.size() == 2 && !service.getAuth().isSignedIn());
        assertEquals(Arrays.asList("deleted", "outdated"), heard);
        assertEquals(0, stored());
    }
}
