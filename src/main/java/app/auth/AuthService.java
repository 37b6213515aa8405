/*
 * Sets up the logger, preferences, database service and the shared employee state once per
 * process, then hands them to AppService and registers a network listener. The employee state
 * reads and writes through four adapters. The employee and the last check record live in
 * AppPreferences, and the tags live in the GeoLocationDatabase tag table. The fourth adapter is a
 * config check on whether the current employee has data. init must run before getInstance, which
 * throws until then. The query methods read status fields of that state to decide the check mode,
 * whether the employee is clocked in and whether tracking may run.
 */
package app.auth;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zennera.wheresmystaff.services.NetworkListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.callback.LogFormatter;
import app.check.CheckType;
import app.config.ConfigStore;
import app.core.LogSource;
import app.geolocation.db.GeoLocationDatabase;
import app.log.AppLogger;
import app.model.AttendanceRecord;
import app.model.Employee;
import app.model.Tag;
import app.model.ShiftValidator;
import app.prefs2.AppPreferences;
import app.service.AppService;
import app.service.EmployeeState;
import app.tracking.CheckValidator;
import app.tracking.DatabaseService;
import app.tracking.RemoteApiClient;
import app.tracking.ServiceStateNotifier;

/**
 * Builds the app's services once per process and answers questions about the signed-in employee.
 */
public class AuthService {
    private static AuthService instance;
    private EmployeeState state;

    private AuthService(EmployeeState state) {
        this.state = state;
    }

    /**
     * Only the first call builds the services; later calls keep them and the callbacks set on
     * AppService.
     */
    public static synchronized void init(Context context) {
        if (instance != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        AppLogger.init(appContext);
        AppPreferences.init(appContext);
        DatabaseService store = new DatabaseService(appContext);
        EmployeeState state = new EmployeeState(new LogSource<Employee>() {
            @Override
            public Employee get() {
                return AppPreferences.getInstance().getUser();
            }

            @Override
            public void set(Employee value) {
                AppPreferences.getInstance().setUser(value);
            }
        }, new LogSource<List<Tag>>() {
            @Override
            public List<Tag> get() {
                return GeoLocationDatabase.getInstance().tagTable.getAll();
            }

            @Override
            public void set(List<Tag> value) {
                // Replacing the tags clears the table first, then inserts each tag of the new list
                // in order; an empty list leaves the table empty.
                GeoLocationDatabase.getInstance().tagTable.deleteAll();
                for (Tag tag : value) {
                    GeoLocationDatabase.getInstance().tagTable.insert(tag);
                }
            }
        }, new LogSource<AttendanceRecord>() {
            @Override
            public AttendanceRecord get() {
                return AppPreferences.getInstance().getLastCheckRecord();
            }

            @Override
            public void set(AttendanceRecord value) {
                AppPreferences.getInstance().setLastCheckRecord(value);
            }
        }, new LogFormatter<Boolean, ConfigStore.ConfigProperties>() {
            @Override
            public Boolean apply(ConfigStore.ConfigProperties value) {
                // Reads through getInstance(), which throws until instance is assigned below, so
                // this adapter must not be applied while EmployeeState is being built; the config
                // argument is ignored.
                return getInstance().state.getEmployee().getData() != null;
            }
        });
        // The instance is set before AppService.init, so code reached from there can already call
        // getInstance.
        instance = new AuthService(state);
        AppService.init(state, store, new RemoteApiClient(appContext), new CheckValidator(store),
                AppLogger.getInstance(), new ServiceStateNotifier(appContext));
        // Registered at run time: Android 7 and later deliver no network changes to manifest receivers.
        appContext.registerReceiver(new NetworkListener(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized AuthService getInstance() {
        if (instance == null) {
            throw new RuntimeException("not initialized yet run AuthService.init first");
        }
        return instance;
    }

    public static synchronized void setState(EmployeeState state) {
        // Replaces the state of the existing instance; like getInstance, it throws if init has not
        // run.
        getInstance().state = state;
    }

    public EmployeeState getState() {
        return state;
    }

    public ConfigStore getConfig() {
        return state.getEmployee();
    }

    public boolean isSignedIn() {
        return state.isValid();
    }

    public CheckType getMode() {
        // A type value of 1 means GEO; any other value, such as 0 or 2, means TAG.
        return state.getStatus().getType().getValue() == 1 ? CheckType.GEO : CheckType.TAG;
    }

    public boolean isGeo() {
        return getMode() == CheckType.GEO;
    }

    public boolean isActive() {
        return state.isClockedIn();
    }

    public boolean isFlagSet() {
        return state.getStatus().getRealTime().getValue();
    }

    public boolean isTrackingAllowed() {
        // Tracking needs all three conditions: signed in, clocked in and the real-time flag set.
        // If any one is false, the result is false.
        return isSignedIn() && isActive() && isFlagSet();
    }

    /**
     * The shift text is a JSON array such as [{"Day":"1","Time":"08:00","Status":1}]; invalid
     * entries are kept for the caller to skip, and unreadable text gives an empty list.
     */
    public ArrayList<ShiftValidator> getShifts() {
        ArrayList<ShiftValidator> shifts = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(state.getStatus().getShift().getValue());
            // A non-object element makes getJSONObject throw, which ends the loop and keeps only
            // the shifts read before it.
            for (int i = 0; i < array.length(); i++) {
                JSONObject shift = array.getJSONObject(i);
                // A missing Day or Time becomes an empty string and a missing Status becomes -1,
                // so such entries still reach the list.
                shifts.add(new ShiftValidator(shift.optString("Day"), shift.optString("Time"), shift.optInt("Status", -1)));
            }
        } catch (Exception e) {
            AppLogger.log("AuthService", "no shifts : " + e.getMessage());
        }
        return shifts;
    }
}
