package fr.castorflex.android.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the vertical pager library, which no registry serves: a plain androidx ViewPager
 * under the library's name, so the tutorial's pages, paging and page events work.
 */
public class VerticalViewPager extends ViewPager {

    /**
     * Pages scroll horizontally here; the library scrolls them vertically.
     */
    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
