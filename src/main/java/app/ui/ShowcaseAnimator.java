/*
 * Runs a timed intro: after a delay the logo shrinks and slides down, the login layout fades in,
 * and then a caller action runs. show posts the work to the root view's queue, and animateIntro
 * chains three delayed Handler steps on that thread. The animating flag makes any intro after the
 * first return at once.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.zennera.wheresmystaff.R;

import app.util2.DisplayUtils;
import bindings.ViewHolder;

 public class ShowcaseAnimator {

    private ViewHolder config;
    boolean animating = false;
    private ShowcaseView showcaseView;
    private Activity activity;

    public ShowcaseAnimator(ViewHolder config, Activity activity) {
        this.config = config;
        this.activity = activity;
    }

    private void animateIntro(final View root, final  Runnable onDone) {

        // animating is set below and never reset in this class, so only the first show call
        // reaches its action.
        if (animating){
            return;
        }
        this.animating = true;
        final DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(activity);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // scaleXBy(-0.6f) subtracts from the current scale, taking 1.0 down to 0.4, and
                // ydpi used as pixels moves the logo about one inch down.
                config.logo.animate().scaleXBy(-0.6f).scaleYBy(-0.6f).translationY(metrics.ydpi).setDuration(600).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final View loginLayout = root.findViewById(R.id.logInLayout);
                        loginLayout.setVisibility(View.VISIBLE);
                        AlphaAnimation animation = new AlphaAnimation(0,1);
                        animation.setDuration(700);
                        animation.setFillAfter(true);
                        loginLayout.startAnimation(animation);
                        // onDone runs when the 700 ms fade ends, 2600 ms after the intro began.
                        new Handler().postDelayed(onDone,animation.getDuration());
                    }
                },400);
            }
        },1500);
    }



    private void hideShowcase() {
    }

    public void dismiss(){
        if (showcaseView!=null && showcaseView.isShowing()) {
            showcaseView.hide();
        }
    }

    public void show(final Runnable action){
        config.root.post(new Runnable() {
            @Override
            public void run() {
                animateIntro(config.root, new Runnable() {

                    @Override
                    public void run() {
                        if (activity != null) {
                            hideShowcase();
                            if (action != null) {
                                action.run();
                            }
                        }
                    }
                });
            }
        });

    }
}
