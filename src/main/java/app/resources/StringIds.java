/*
 * Holds the integer identifier of one string resource, referenced by name.
 */
package app.resources;

public final class StringIds {
        public static final int DEFAULT_TEXT = 0x7f1000c3;
}
