package app.util2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen metrics and colours given as ARGB hex text without the "#", such as "FF30807C".
 */
public class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Falls back to the second colour when the first does not parse.
     */
    public static int getColorOrDefault(String argbHex, String fallback) {
        // If the fallback fails to parse as well, the exception from Color.parseColor reaches the
        // caller.
        try {
            return Color.parseColor("#" + argbHex);
        } catch (Exception e) {
            return Color.parseColor("#" + fallback);
        }
    }

    public static ColorDrawable colorDrawable(String argbHex, String fallback) {
        return new ColorDrawable(getColorOrDefault(argbHex, fallback));
    }

    /**
     * The colour with its alpha byte replaced by alphaHex, e.g. "88".
     */
    public static ColorDrawable alphaColorDrawable(String argbHex, String fallback, String alphaHex) {
        int color = getColorOrDefault(argbHex, fallback);
        // For example, alpha "88" over "FF30807C" gives 0x8830807C. An alphaHex that is not hex
        // throws NumberFormatException.
        return new ColorDrawable((Integer.parseInt(alphaHex, 16) << 24) | (color & 0x00FFFFFF));
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
