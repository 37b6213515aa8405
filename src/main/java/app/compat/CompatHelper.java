/*
 * Declares a class that adds nothing of its own to HelperBase.
 */
package app.compat;

import app.helper.HelperBase;

public class CompatHelper extends HelperBase {
}
