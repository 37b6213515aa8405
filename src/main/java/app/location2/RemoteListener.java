/*
 * An empty interface with no methods of its own.
 */
package app.location2;

public interface RemoteListener {
}
