package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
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

    private int stored() {
        return GeoLocationDatabase.getInstance().checkTable.count();
    }

    @Test
    public void signInStoresTheEmployeeAndSendsPhoneInfo() throws Exception {
        signIn("GEO1");
        assertTrue(service.getAuth().isSignedIn());
        assertEquals("Ada Lovelace", AppPreferences.getInstance().getUser().getName());
        TestConnector.waitFor(() -> connector.server.phones().size() == 1);
        assertEquals("7", connector.server.phones().get(0).get("intendedId"));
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
        service.getAuth().getState().getStatus().setCount(0);
        assertFalse(service.checkGeo(48.8501, 2.3501, 10));
        TestConnector.waitFor(() -> failures.size() == 1);
    }
}
