/*
 * Integer identifiers for three color resources, kept as compile-time constants.
 */
package app.res.color;

public final class ColorIds {
    public static final int background_material_dark = 2131099783;
    public static final int background_material_light = 2131099784;
    public static final int brightgreen = 2131099785;
}
