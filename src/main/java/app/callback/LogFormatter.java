package app.callback;

/**
 * Maps one value to another.
 */
public interface LogFormatter<R, A> {
    /**
     * The result type R comes first, before the argument type A.
     */
    R apply(A value);
}
