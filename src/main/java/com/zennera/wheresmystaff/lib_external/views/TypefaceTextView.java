/*
 * A text view that loads a typeface from the app's assets, named by its first styled attribute,
 * and applies it. Loaded typefaces are kept in a static map shared by all instances, so each name
 * is read from assets once.
 */
package com.zennera.wheresmystaff.lib_external.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.zennera.wheresmystaff.R;

public class TypefaceTextView extends TextView {

    private static Map<String, Typeface> fontCache;

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (fontCache == null)
            fontCache = new HashMap<String, Typeface>();
        // In the layout editor the asset is not loaded, and the view keeps its default typeface.
        if (isInEditMode())
            return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
        if (a != null) {
            String fontName = a.getString(0);
            if (fontName != null) {
                Typeface myTypeface;
                // Lookup uses the exact name string. A miss loads the asset and stores it for
                // later views.
                if (fontCache.containsKey(fontName))
                    myTypeface = fontCache.get(fontName);
                else {
                    myTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
                    fontCache.put(fontName, myTypeface);
                }
                this.setTypeface(myTypeface);
            }
            a.recycle();
        }
    }

}
