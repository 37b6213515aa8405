package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import connector.ConnectorServer;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helper: a seeded connector stand-in on a free port, the connector setting pointed at it,
 * and the app's process-wide singletons cleared so each test starts like a fresh process.
 */
public class TestConnector {
    public static final String GEO = "{\"EmployeeID\":\"7\",\"FirstName\":\"Ada\",\"LastName\":\"Lovelace\",\"CompanyName\":\"Acme\","
            + "\"IsCheckedIn\":0,\"Code\":\"GEO1\",\"Logo\":\"\",\"Type\":1,\"Tag\":\"acme\",\"companyLat\":48.85,\"companyLong\":2.35,"
            + "\"CheckoutVerification\":1,\"IsRealTime\":0,\"MarginError\":100,\"GeoFence\":1,"
            + "\"Shift\":\"[{\\\"Day\\\":\\\"1\\\",\\\"Time\\\":\\\"08:00\\\",\\\"Status\\\":1},{\\\"Day\\\":\\\"9\\\",\\\"Time\\\":\\\"08:00\\\",\\\"Status\\\":1},"
            + "{\\\"Day\\\":\\\"5\\\",\\\"Time\\\":\\\"17:30\\\",\\\"Status\\\":2}]\"}";
    public static final String TAG = "{\"EmployeeID\":\"8\",\"FirstName\":\"Alan\",\"LastName\":\"Turing\",\"CompanyName\":\"Acme\","
            + "\"IsCheckedIn\":0,\"Code\":\"TAG1\",\"Logo\":\"\",\"Type\":2,\"Tag\":\"acme\",\"companyLat\":48.85,\"companyLong\":2.35,"
            + "\"CheckoutVerification\":1,\"IsRealTime\":1,\"MarginError\":100,\"GeoFence\":1,\"ForceQr\":0}";
    public static final String SEED = "{\"employees\":[" + GEO + "," + TAG + "],"
            + "\"tags\":[{\"ID\":\"1\",\"Tag\":\"04A1B2C3\",\"Lat\":\"48.85\",\"Lng\":\"2.35\"},{\"ID\":\"2\",\"Tag\":\"gate-qr\",\"Lat\":\"48.85\",\"Lng\":\"2.35\"}],"
            + "\"plans\":[{\"ID\":3,\"Name\":\"Team\",\"Description\":\"Up to 20\",\"MaxEmployees\":20,\"Price\":200,\"DiscountRate\":0.15,\"IsRealTime\":1}],"
            + "\"domains\":[{\"ID\":4,\"Name\":\"Retail\"}],\"countries\":[{\"ID\":5,\"Name\":\"France\"}],"
            + "\"usernames\":[\"taken\"],\"emails\":[\"taken@acme.example\"]}";

    public final ConnectorServer server;

    private TestConnector() throws Exception {
        reset();
        server = new ConnectorServer(0, 56);
        server.seed(new JSONObject(SEED));
        server.start();
        System.setProperty("connector.url", server.url());
    }

    public static TestConnector start() {
        try {
            return new TestConnector();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop();
        reset();
    }

    private static void reset() {
        String[][] singletons = {{"app.auth.AuthService", "instance"}, {"app.service.AppService", "instance"},
                {"app.geolocation.db.GeoLocationDatabase", "instance"}, {"app.log.AppLogger", "display"},
                {"app.prefs.PropertyPreference", "instance"}, {"app.prefs2.AppPreferences", "instance"},
                {"app.util2.LocationHelper", "instance"}, {"app.location.LocationHelper", "instance"}};
        try {
            for (String[] singleton : singletons) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field listeners = Class.forName("app.location2.LocationApis").getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((Map<?, ?>) listeners.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
