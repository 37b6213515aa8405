package gestures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import app.callback.ActionUtil;
import app.callback.Callback;
import app.callback.LogFormatter;

/**
 * A button that is swiped rather than tapped: a horizontal drag of at least a third of its width
 * toward a side the side check accepts calls the swipe listener.
 */
public class SwipeButton extends Button {
    private LogFormatter<Boolean, SwipeSide> sideCheck;
    private Callback<View> swipeListener;
    private float downX;

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The second check tells where the knob rests; swiping only depends on the side check.
     */
    public void setSwipeChecks(LogFormatter<Boolean, SwipeSide> sideCheck, LogFormatter<Boolean, Void> restCheck) {
        this.sideCheck = sideCheck;
    }

    public void setOnSwipeListener(Callback<View> listener) {
        this.swipeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the down event is what makes the view receive the matching up event;
                // the start point is kept for it.
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float distance = event.getX() - downX;
                // A distance of zero counts as LEFT.
                SwipeSide side = distance > 0 ? SwipeSide.RIGHT : SwipeSide.LEFT;
                // The finger must travel at least a third of the width, e.g. 100 px on a 300 px
                // button, and the side check must accept the direction. With no side check set,
                // nothing fires.
                if (Math.abs(distance) >= getWidth() / 3f && sideCheck != null && sideCheck.apply(side)) {
                    ActionUtil.invoke(swipeListener, this);
                }
                return true;
            default:
                // Move, cancel and other actions get the button's default handling, so a cancelled
                // drag never fires.
                return super.onTouchEvent(event);
        }
    }
}
