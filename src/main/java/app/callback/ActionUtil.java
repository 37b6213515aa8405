package app.callback;

/**
 * Null-safe dispatch of callbacks on the calling thread.
 */
public class ActionUtil {

    public static <T> void invoke(Callback<T> callback, T value) {
        // A null callback is skipped, so callers may pass a listener that was never set.
        if (callback != null) {
            callback.onResult(value);
        }
    }

    public static <A, B> void call(LivenessCallback<A, B> callback, A first, B second) {
        if (callback != null) {
            callback.onResult(first, second);
        }
    }

    /**
     * Without a formatter the value passes unchanged; a formatter returning null gives the
     * fallback.
     */
    public static <T> T apply(LogFormatter<T, T> formatter, T value, T fallback) {
        // A null formatter passes even a null value through; the fallback applies only to a
        // formatter's null result.
        if (formatter == null) {
            return value;
        }
        T result = formatter.apply(value);
        return result == null ? fallback : result;
    }
}
