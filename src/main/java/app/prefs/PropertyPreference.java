/*
 * Wraps the app's default SharedPreferences in a process-wide singleton that keeps every value as
 * a string and lets one listener per key observe writes. init must run before any getInstance
 * call, which otherwise throws; later init calls keep the first instance and its context.
 * setProperty tells the key's listener the old and new text before committing, and getBoolean
 * hands the stored text to BooleanParser.
 */
package app.prefs;

import app.util.BooleanParser;

public class PropertyPreference {
    protected static PropertyPreference instance;
    private android.content.SharedPreferences preferences;
    /**
     * One listener per key; adding another for the same key replaces the earlier one.
     */
    private java.util.HashMap<java.lang.String, PropertyChangeListener> listeners;
    private PropertyPreference(android.content.Context context) {
        super();
        preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        listeners = new java.util.HashMap<java.lang.String, PropertyChangeListener>();
    }

    public synchronized static PropertyPreference getInstance() {
        if (instance == null) {
            throw new java.lang.NullPointerException("PropertyPreference is not initialized yet");
        }
        return instance;
    }

    public synchronized static void init(android.content.Context context) {
        if (instance == null) {
            instance = new PropertyPreference(context);
        }
    }

    public void clearAll() {
        preferences.edit().clear().commit();
    }

    public boolean getBoolean(java.lang.String key, boolean defaultValue) {
        // Booleans are stored as text, so the default is turned into "true" or "false" and goes
        // through the same parser as a stored value.
        return BooleanParser.toBoolean(preferences.getString(key, java.lang.String.valueOf(defaultValue)));
    }

    public java.lang.String getString(java.lang.String key, java.lang.String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setProperty(java.lang.String key, java.lang.Object value) {
        if (listeners.containsKey(key)) {
            PropertyChangeListener listener = listeners.get(key);
            // Runs before the write, so getString still yields the previous text, or null for a
            // key never set; a null value throws at toString and nothing is stored.
            listener.onChanged(preferences.getString(key, null), value.toString());
        }
        preferences.edit().putString(key, value.toString()).commit();
    }

    public void addListener(java.lang.String key, PropertyChangeListener listener) {
        listeners.put(key, listener);
    }

    /**
     * Removes the key's listener only while it is the given one, so a newer listener stays.
     */
    public void removeListener(java.lang.String key, PropertyChangeListener listener) {
        if (listeners.get(key) == listener) {
            listeners.remove(key);
        }
    }

    public static interface PropertyChangeListener {
        void onChanged(java.lang.String oldValue, java.lang.String newValue);

    }
}
