/*
 * Integer identifier constant for one layout resource.
 */
package app.res.layout;

public final class LayoutIds {
    public static final int id = 2130903207;
}
