package app.sync;

/**
 * Starts or stops background tracking.
 */
public interface ServiceStateControl {
    /**
     * One switch for both directions: true starts tracking, false stops it.
     */
    void setTrackingEnabled(boolean enabled);
}
