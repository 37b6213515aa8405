/*
 * Signs in as GEO1, fills the local store with three position records, then feeds SyncResult
 * parsed answers with chosen success flags and error numbers to see what each does to the store
 * and the session. The work happens when a SyncResult is built, so constructing one is the whole
 * action, and the callbacks registered in setUp record which outcome fired.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.auth.AuthService;
import app.log.AppLogger;
import app.network.ApiResponse;
import app.network.ConnectionInfo;
import app.records.RecordFactory;
import app.service.AppService;
import app.tracking.DatabaseService;
import parsing.json.ErrorInfoParser;
import parsing.json.ResponseParser;
import testing.TestConnector;

@RunWith(RobolectricTestRunner.class)
public class SyncResultTest {
    private TestConnector connector;
    private AppService service;
    private DatabaseService store;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        connector = TestConnector.start();
        AuthService.init(RuntimeEnvironment.getApplication());
        service = AppService.getInstance();
        service.callbacks.signIn = value -> heard.add("signed in");
        service.signIn("GEO1");
        // remove returns true only once the sign-in callback has added its entry, and it also
        // takes that entry out of heard.
        TestConnector.waitFor(() -> heard.remove("signed in"));
        service.callbacks.voidCallback = value -> heard.add("reset");
        service.checkCallbacks.adminError = value -> heard.add("outdated");
        service.checkCallbacks.employeeError = value -> heard.add("deleted");
        store = new DatabaseService(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            store.insert(RecordFactory.createPositionRecord(service.getAuth().getConfig().getData(), 48.85, 2.35, 10));
        }
    }

    @After
    public void tearDown() {
        connector.stop();
    }

    /**
     * Wraps the two numbers in the connector's answer layout: suc is the success flag and
     * info.errno the error number.
     */
    private SyncResult result(int success, int code) {
        ApiResponse<ConnectionInfo> response = new ResponseParser<>(new ErrorInfoParser())
                .parse("{\"suc\":" + success + ",\"id\":0,\"info\":{\"errno\":" + code + "}}");
        return new SyncResult(response, store, service, AppLogger.getInstance());
    }

    @Test
    public void successDeletesTheSentRowsOnly() {
        // Only the two rows taken by getPage and passed to save are removed on success, leaving
        // one of the three.
        store.save(store.getPage(2));
        assertFalse(result(1, 0).needsFix());
        assertEquals(1, store.count());
    }

    @Test
    public void fixDropsOneRow() {
        // Error 99993 asks for a fix, and the fix removes a single row: 3 become 2.
        assertTrue(result(0, 99993).needsFix());
        assertEquals(2, store.count());
    }

    @Test
    public void resetClearsTheStoreAndUpdatesTheEmployee() throws Exception {
        connector.server.employee("GEO1").put("CompanyName", "Acme Two");
        // Error 99994 empties the store and reloads the employee, who then carries the connector's
        // new company name.
        result(0, 99994);
        assertEquals(0, store.count());
        TestConnector.waitFor(() -> heard.contains("reset") && "Acme Two".equals(service.getAuth().getConfig().getData().company));
    }

    @Test
    public void outdatedAndDeletedSignOut() {
        // 99992 signs out as outdated and empties the store; 99991 then reports the employee
        // deleted.
        result(0, 99992);
        TestConnector.waitFor(() -> heard.contains("outdated"));
        assertFalse(service.getAuth().isSignedIn());
        assertEquals(0, store.count());
        result(0, 99991);
        TestConnector.waitFor(() -> heard.contains("deleted"));
    }
}
