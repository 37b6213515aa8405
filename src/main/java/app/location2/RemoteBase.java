/*
 * A marker interface; it declares no methods at all.
 */
package app.location2;

public interface RemoteBase {
}
