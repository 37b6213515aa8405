/*
 * Result of a record check: it passes or it fails.
 */
package app.check;

public enum SyncOperation {
    SUCCESS,
    FAILED
}
