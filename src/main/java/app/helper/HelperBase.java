/*
 * An empty class that declares no fields or methods.
 */
package app.helper;

public class HelperBase {
}
