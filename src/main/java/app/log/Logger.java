/*
 * Writes one or more messages under a single tag.
 */
package app.log;

public interface Logger {
    void write(String tag, String... messages);
}
