/*
 * Holds integer identifiers for four colour resources, so other code can refer to them by name.
 */
package app.resources;

public final class ColorIds {
        public static final int PRIMARY_COLOR = 0x7f0500bf;
        public static final int SECONDARY_COLOR = 0x7f0500c0;
        public static final int ACCENT_COLOR = 0x7f0500c1;
        public static final int BACKGROUND_COLOR = 0x7f0500c2;
}
