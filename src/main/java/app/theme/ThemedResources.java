/*
 * Reads a color state list or drawable from a styled attribute and first tries to resolve the
 * attribute's resource id through AppCompatResources. When the attribute is missing, holds no
 * resource id, or AppCompatResources returns null, each method falls back to the TypedArray's own
 * getter for that index.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class ThemedResources {
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            final int resourceId = attributes.getResourceId(index, 0);
            // getResourceId gives the default 0 when the value is not a resource reference, such
            // as an inline color.
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getColorStateList(index);
    }

    public static Drawable getDrawable(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            final int resId = attributes.getResourceId(index, 0);
            if (resId != 0) {
                final Drawable value = AppCompatResources.getDrawable(context, resId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getDrawable(index);
    }
}
