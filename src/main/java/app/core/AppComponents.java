/*
 * Keeps one process-wide Gson in a singleton. init creates it only on the first call, and
 * getInstance throws until init has run.
 */
package app.core;

import com.google.gson.Gson;

public class AppComponents {
    private static AppComponents instance;
    public Gson gson;

    public AppComponents() {
        gson = new Gson();
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new AppComponents();
        }
    }

    public static synchronized AppComponents getInstance() {
        if (instance == null) {
            throw new RuntimeException("inits not yet initialized");
        }
        return instance;
    }
}
