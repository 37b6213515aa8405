package app.callback;

/**
 * Receives one result value.
 */
public interface Callback<T> {
    /**
     * For Callback<Void> the value is always null.
     */
    void onResult(T value);
}
