package app.core;

import m1.e_2;

/**
 * Process-wide holder for shared helpers, created once by init().
 */
public class AppComponents {
    private static AppComponents instance;
    public e_2 gson;

    public AppComponents() {
        gson = new e_2();
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new AppComponents();
        }
    }

    public static synchronized AppComponents getInstance() {
        if (instance == null) {
            // getInstance needs init() to have run first; AppPreferences.init does that.
            throw new RuntimeException("inits not yet initialized");
        }
        return instance;
    }
}
