package app.core;

/**
 * A stored value that can be read and replaced.
 */
public interface LogSource<T> {
    /**
     * The sources in AuthService read their store again on every get.
     */
    T get();

    void set(T value);
}
