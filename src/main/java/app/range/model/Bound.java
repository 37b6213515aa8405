/*
 * A final class that holds no fields or methods.
 */
package app.range.model;

public final class Bound {
}
