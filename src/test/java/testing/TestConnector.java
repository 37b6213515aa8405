package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import connector.ConnectorServer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helper: the connector stand-in on a free port, seeded from stubs/connector/seed.json (or
 * the file the connector.seed property names), the connector setting pointed at it, and the app's process-wide singletons cleared so each test starts like a fresh process.
 */
public class TestConnector {

    /**
     * Public so tests can seed the server and read what it received.
     */
    public final ConnectorServer server;

    private TestConnector() throws Exception {
        // Also cleared before starting, so singletons left by a test that never reached stop()
        // cannot leak in.
        reset();
        // Port 0 lets the system choose a free port. 56 is the version code reported for cause 16.
        server = new ConnectorServer(0, 56);
        server.seed(ConnectorServer.readSeed(System.getProperty("connector.seed", "stubs/connector/seed.json")));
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
        // Each class must exist with a static field of that name. set(null, null) on an instance
        // field would fail and end in IllegalStateException.
        String[][] singletons = {{"app.auth.AuthService", "instance"}, {"app.service.AppService", "instance"},
                {"app.geolocation.db.GeoLocationDatabase", "instance"}, {"app.log.AppLogger", "instance"},
                {"app.prefs.PropertyPreference", "instance"}, {"app.prefs2.AppPreferences", "instance"},
                {"app.util2.LocationHelper", "instance"}, {"app.location.LocationHelper", "instance"}};
        try {
            for (String[] singleton : singletons) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            // The same map is emptied rather than replaced, so code holding a reference to it sees
            // the clear.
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
        // The ten seconds are wall-clock time, because replies come from the server's own thread.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                // Sleeping lets the server thread answer between main-looper runs.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown so timeouts and failing asserts stay assertion failures and are not
            // wrapped.
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
