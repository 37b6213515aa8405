/*
 * Holds the integer identifier of one dimension resource, referenced by name.
 */
package app.resources;

public final class DimenIds {
        public static final int PADDING_SIZE = 0x7f06004f;
}
