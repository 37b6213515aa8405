/*
 * Looks up the check-in screen's views under a root once, at construction. The swipe button lives
 * in a nested holder that searches only inside the swipe container view, so its id is resolved
 * within that subtree.
 */
package bindings;

import android.view.View;

import com.zennera.wheresmystaff.R;

import gestures.SwipeButton;

/**
 * Views of the check-in screen.
 */
public class CheckInBinding {
    public final View primaryView;
    public final View secondaryView;
    public final View closeButton;
    public final SwipeContainer swipeContainer;

    public CheckInBinding(View root) {
        this.primaryView = root.findViewById(R.id.primary_view);
        this.secondaryView = root.findViewById(R.id.secondary_view);
        this.closeButton = root.findViewById(R.id.bt_close);
        this.swipeContainer = new SwipeContainer(root.findViewById(R.id.swipe_container));
    }

    public static class SwipeContainer {
        public final SwipeButton swipeButton;

        public SwipeContainer(View root) {
            this.swipeButton = root.findViewById(R.id.swipe_button);
        }
    }
}
