/*
 * An empty class; it declares no fields or methods.
 */
package app.support;

public class SupportBase {
}
