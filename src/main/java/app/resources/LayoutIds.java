/*
 * Holds the integer identifier of one layout resource, referenced by name.
 */
package app.resources;

public final class LayoutIds {
        public static final int MAIN_LAYOUT = 0x7f030065;
}
