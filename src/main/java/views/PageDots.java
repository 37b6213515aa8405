package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * The row of page dots of the tutorial.
 */
public class PageDots {
    private final View view;

    public PageDots(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * Spaces the dots by the given pixels and dims every dot but the selected one.
     */
    public void configure(int spacing, int selected) {
        // The view must be a ViewGroup; its children are the dots, in page order.
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View dot = group.getChildAt(i);
            // Half the spacing on each side puts neighbours spacing apart. Odd values lose a
            // pixel, e.g. 9 gives 4 + 4.
            dot.setPadding(spacing / 2, 0, spacing / 2, 0);
            // A selected index outside the children dims every dot.
            dot.setAlpha(i == selected ? 1f : 0.4f);
        }
    }
}
