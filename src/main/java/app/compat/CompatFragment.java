/*
 * Declares a class that adds nothing of its own to SupportBase.
 */
package app.compat;

import app.support.SupportBase;

public class CompatFragment extends SupportBase {
}
