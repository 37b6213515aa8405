/*
 * Immutable holder for one int value set at construction.
 */
package app.range.model;

public final class Limit {
    private final int value;

    public Limit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
