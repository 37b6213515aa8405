/*
 * Integer identifier constant for one string resource.
 */
package app.res.layout;

public final class StringIds {
    public static final int abc_action_bar_home_description = 2131755525;
}
