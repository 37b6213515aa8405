package app.util2;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/** A class Contains utility methods related to View Animation and transitions. This class defines an enum {@link AnimationType}.*/
public class ViewAnimations {

    /**
     * Fades the view in over a fixed 1500 ms; use fadeInDuration for any other length.
     */
    public static void fadeIn(View view){
        fadeInDuration(view , 1500);
    }


    /**
     * this methods fades in the given {@link View} over the given duration.
     * @param nextView the {@link View} to fade in.
     * @param duration the animation duration in milliseconds.
     * */
    public static void fadeInDuration(View nextView, int duration){
        // Alpha runs from fully transparent to fully opaque, so the view flashes to invisible
        // before fading in even if it was already shown.
        Animation fadeIn = new AlphaAnimation(0,1);
        // Decelerate makes most of the change happen early and ease out near the end.
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(duration);
        nextView.startAnimation(fadeIn);
    }

    /**
     * this methods sets the visibility of component with animations.
     * @param view the {@link View} that also has current Visibility.
     * @param visible The desired visibility.
     * @param animationType The animation to perform.
     * @param newVisibilityIfInvisible The visibility to set on {@param view} if {@param visible = false}.
     * @see AnimationType
     * */
    public static void setVisibilityAnimated(View view , boolean visible , AnimationType animationType , int newVisibilityIfInvisible){
        // Only FADE is handled; any other constant added to AnimationType falls through and
        // changes nothing, not even visibility.
        switch (animationType){
            case FADE:
                // Visibility is set before the animation starts, so a hide takes effect at once
                // and the fade-out runs on a view already marked gone or invisible.
                if(visible)
                    view.setVisibility(View.VISIBLE);
                else
                    view.setVisibility(newVisibilityIfInvisible);

                // The direction follows the target state: 0 to 1 when showing, 1 to 0 when hiding.
                Animation alpha =visible ? new AlphaAnimation(0.0f,1.0f) : new AlphaAnimation(1.0f,0.0f);
                alpha.setInterpolator(new DecelerateInterpolator());
                alpha.setDuration(250);
                // The listener gets the same view and target state, but every callback body is
                // empty, so nothing happens at animation end.
                alpha.setAnimationListener(new VisibilityAnimationListener(view , visible , newVisibilityIfInvisible));
                view.startAnimation(alpha);
                break;

        }
    }

    /**
     * This Enum defines available animations that can be applied to component visibility change.
     * */
    public enum AnimationType{
        FADE
    }

    /**
     * Holds the view, target state and fallback visibility for one animation; none of the
     * callbacks act on them.
     */
    private static class VisibilityAnimationListener implements Animation.AnimationListener{
        private View view;
        private boolean visible;
        private int visibility;

        public VisibilityAnimationListener(View view, boolean visible, int visibility) {
            this.view = view;
            this.visible = visible;
            this.visibility = visibility;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
