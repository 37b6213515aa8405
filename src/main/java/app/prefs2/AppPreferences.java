/*
 * Stores app settings in PropertyPreference: two colour strings, each with a one-step backup, and
 * several boolean flags. The user and the last attendance record are stored as JSON through the
 * shared Gson. init must run before getInstance, and it also initialises AppComponents, whose Gson
 * the JSON methods need.
 */
package app.prefs2;

import android.content.Context;

import app.model.AttendanceRecord;
import app.model.Employee;
import app.prefs.PropertyPreference;
import app.core.AppComponents;

public class AppPreferences {
    private static AppPreferences instance;

    /**
     * Only the first init call constructs an instance, so a context passed later has no effect.
     */
    public AppPreferences(Context context) {
        PropertyPreference.init(context);
    }

    public static synchronized void init(Context context) {
        // This runs before the instance exists, so getInstance never hands out preferences whose
        // JSON methods would fail on a missing Gson.
        AppComponents.init();

        if (instance == null) {
            instance = new AppPreferences(context);
        }
    }

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            throw new NullPointerException("preferences is not initialized yet");
        }

        return instance;
    }

    /**
     * Each backup holds the colour value replaced by the last setColor call, and defaults to the
     * same value as the colour.
     */
    private String getBackup1() {
        return PropertyPreference.getInstance().getString("backup1", "FF30807C");
    }

    private String getBackup2() {
        return PropertyPreference.getInstance().getString("backup2", "FF4EAD68");
    }

    private void setBackup1(String value) {
        PropertyPreference.getInstance().setProperty("backup1", value);
    }

    private void setBackup2(String value) {
        PropertyPreference.getInstance().setProperty("backup2", value);
    }

    public void clearPreferences() {
        PropertyPreference.getInstance().clearAll();
        // The clear also removes the tutorial flag, so it is written back as true at once.
        setTutorialFinished();
    }

    public String getColor1() {
        return PropertyPreference.getInstance().getString("color1", "FF30807C");
    }

    public String getColor2() {
        return PropertyPreference.getInstance().getString("color2", "FF4EAD68");
    }


    /**
     * Returns null when no user is stored or the JSON cannot be parsed, since parse exceptions are
     * swallowed. A parsed user gets withDefaults applied.
     */
    public Employee getUser() {
        String content = PropertyPreference.getInstance().getString("user_path", null);
        if (content == null) return null;

        try {
            Employee user = AppComponents.getInstance().gson.fromJson(content, Employee.class);
            if (user != null)
                user = user.withDefaults();
            return user;
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Read-and-reset: a true flag is returned once, and later calls return false until it is set
     * again.
     */
    public boolean consumeForcedClosed() {
        boolean value = PropertyPreference.getInstance().getBoolean("isApplicationForcedClosed", false);
        setApplicationForcedClosed(false);
        return value;
    }

    public AttendanceRecord getLastCheckRecord() {
        String json = PropertyPreference.getInstance().getString("lastCheckRecord", null);
        // Gson returns null for a null string, so this gives null when no record has been saved.
        return AppComponents.getInstance().gson.fromJson(json, AttendanceRecord.class);
    }

    public boolean isMockLocation() {
        return PropertyPreference.getInstance().getBoolean("mock_location", false);
    }

    public boolean isAppNeedUpdate() {
        return PropertyPreference.getInstance().getBoolean("isAppNeedUpdate", false);
    }

    /**
     * Writes the defaults directly instead of going through the setters, so the backups keep their
     * values.
     */
    public void resetColors() {
        PropertyPreference.getInstance().setProperty("color1", "FF30807C");
        PropertyPreference.getInstance().setProperty("color2", "FF4EAD68");

    }

    /**
     * setColor1 and setColor2 back up the current value first, so this swaps current and backup.
     * With color1 A and backup1 B, it leaves color1 B and backup1 A, and a second call restores A.
     */
    public void restoreBackupColors() {
        setColor1(getBackup1());
        setColor2(getBackup2());
    }

    public void setColor1(String value) {
        // The previous colour is saved before being overwritten, so restoreBackupColors can undo
        // one change.
        setBackup1(getColor1());
        PropertyPreference.getInstance().setProperty("color1", value);
    }

    public void setColor2(String value) {
        setBackup2(getColor2());
        PropertyPreference.getInstance().setProperty("color2", value);
    }

    public void setUser(Employee user) {
        PropertyPreference.getInstance().setProperty("user_path", AppComponents.getInstance().gson.toJson(user));
    }

    public void setAppNeedUpdate(Boolean isAppNeedUpdate) {
        PropertyPreference.getInstance().setProperty("isAppNeedUpdate", isAppNeedUpdate);
    }

    public void setApplicationForcedClosed(boolean value) {
        PropertyPreference.getInstance().setProperty("isApplicationForcedClosed", value);
    }

    public void setLastCheckRecord(AttendanceRecord lastCheckRecord) {
        PropertyPreference.getInstance().setProperty("lastCheckRecord", AppComponents.getInstance().gson.toJson(lastCheckRecord));
    }

    public void setMockLocation(boolean mockLocation) {
        PropertyPreference.getInstance().setProperty("mock_location", mockLocation);
    }

    public void setTutorialFinished() {
        PropertyPreference.getInstance().setProperty("isTutorialFinished", Boolean.TRUE);
    }
}
