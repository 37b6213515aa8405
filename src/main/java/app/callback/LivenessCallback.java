package app.callback;

/**
 * Receives two values at once, such as a log level and its line.
 */
public interface LivenessCallback<A, B> {
    /**
     * ActionUtil.call hands over first and second in the order it was given them.
     */
    void onResult(A first, B second);
}
