/*
 * The two check modes: by geolocation or by a tag.
 */
package app.check;

public enum CheckType {
    GEO,
    TAG
}
