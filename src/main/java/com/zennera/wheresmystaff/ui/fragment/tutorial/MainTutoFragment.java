/*
 * Landing screen of the tutorial, where the user picks an admin or employee card. Tapping a card
 * slides it vertically, fades the other children out and, after the move, puts a TutoPagerFragment
 * for that role into R.id.container under the tag "main_fragment". Tapping the card again, or back
 * through handleBackPress, slides it back, removes the pager and fades the others in. The flipped
 * flag and the card stored as the root view's tag tie these steps together, and a 500 ms click
 * throttle stops a new tap from starting while an animation runs.
 */
package com.zennera.wheresmystaff.ui.fragment.tutorial;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.ui.activities.MainActivity;

import app.prefs2.AppPreferences;
import app.util2.DisplayUtils;

public class MainTutoFragment extends Fragment implements View.OnClickListener {

    private long lastClickTime = 0;

    /**
     * Only accepted clicks update lastClickTime, so a rapid series is measured from the last
     * accepted one: taps at 0, 300 and 600 ms give accept, reject, accept.
     */
    private boolean isClickAllowed() {
        final int delayMillis = 500; // Set the delay in milliseconds (e.g., 500ms)
        if (SystemClock.elapsedRealtime() - lastClickTime < delayMillis) {
            return false; // Ignore the click if the delay hasn't passed
        }
        lastClickTime = SystemClock.elapsedRealtime(); // Update the time of the last click
        return true;
    }

    /**
     * True while a card is raised and its pager is showing or pending. animateCard toggles it at
     * the start of every call.
     */
    boolean flipped = false;

    private void animateCard(View view, boolean reverse) {
        if (getView() != null) {
            // Stored so handleBackPress can find which card to lower.
            getView().setTag(view);
        }

        flipped = !flipped;

        // While flipped, every sibling except the card and FrameLayout children is disabled, so
        // only the raised card can take the next tap.
        setOthersEnabled(view, !flipped);

        // Moves the chosen card vertically, or back to where it was when reversing
        ObjectAnimator cardAnimator = ObjectAnimator.ofFloat(view, "translationY", (reverse ? 1 : -1) * (DisplayUtils.getDisplayMetrics(getActivity()).heightPixels - DisplayUtils.getDisplayMetrics(getActivity()).heightPixels / 2 + view.getHeight() / 4 - (view.getId() == R.id.admin ? view.getHeight() : 0)) + (reverse ? view.getTranslationY() : 0f)).setDuration(500);
        // The target is sign times (screen height minus screen height / 2 plus card height / 4,
        // minus the card height for the admin card), using int division. Reversing adds the
        // current translation, so the card returns to 0. Example: a 1920 px screen and a 400 px
        // employee card give 1920 - 960 + 100 = 1060, so the card rises to -1060, and lowering
        // gives 1060 + (-1060) = 0. An admin card of the same size stops at -660.
        cardAnimator.start();

        // The 500 ms duration times both follow-ups: going forward the pager is swapped in at 300
        // ms, and when reversing the fade-in starts at 300 ms.
        long delay = cardAnimator.getDuration();

        if (reverse) {
            restoreViews(view, delay);
        } else {
            transitionToTutorial(view, delay - 200);
        }
    }

    private void setOthersEnabled(View view, boolean enabled) {
        if (getView() != null) {
            for (int i = 0; i < ((ViewGroup) getView()).getChildCount(); i++) {
                View child = ((ViewGroup) getView()).getChildAt(i);
                if (child == view || child instanceof FrameLayout) {
                    continue;
                }
                child.setEnabled(enabled);
            }
        }
    }

    private void restoreViews(View view, long delay) {
        // Removes the pager that transitionToTutorial added, found by its tag. If back came before
        // the delayed replace, there is nothing to remove, and the pending runnable sees flipped
        // false instead.
        if (getChildFragmentManager().findFragmentByTag("main_fragment") != null) {
            getChildFragmentManager().beginTransaction().setCustomAnimations(
                    android.R.anim.fade_out, android.R.anim.fade_out, android.R.anim.fade_out, android.R.anim.fade_out)
                    .remove(getChildFragmentManager().findFragmentByTag("main_fragment"))
                    .commit();
        }

        // The fade-in starts 200 ms before the card finishes moving, so both end together.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    for (int i = 0; i < ((ViewGroup) getView()).getChildCount(); i++) {
                        View child = ((ViewGroup) getView()).getChildAt(i);
                        if (child == view || child instanceof FrameLayout) {
                            continue;
                        }
                        child.animate().alpha(1).setDuration(200).start();
                    }
                }
            }
        }, delay - 200);
    }

    private void transitionToTutorial(View view, long delay) {
        if (getView() != null) {
            for (int i = 0; i < ((ViewGroup) getView()).getChildCount(); i++) {
                View child = ((ViewGroup) getView()).getChildAt(i);
                if (child == view || child instanceof FrameLayout) {
                    continue;
                }
                // This 200 ms fade-out ends before the pager replace, which runs at delay (300
                // ms).
                child.animate().alpha(0).setDuration(200).start();
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A card lowered meanwhile, by back, gets no pager.
                if (!flipped) return;
                // The admin card gives the Admin tutorial and any other card the Employee one. The
                // "main_fragment" tag is what TutoPagerFragment.find and restoreViews look up.
                getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left)
                        .replace(R.id.container, TutoPagerFragment.newInstance(view.getId() == R.id.admin ? TutoPagerFragment.TutoType.Admin : TutoPagerFragment.TutoType.Employee), "main_fragment")
                        .commit();
            }
        }, delay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepares AppPreferences so the close button's getInstance call has an instance.
        AppPreferences.init(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tuto_main, container, false);
    }

    @Override
    public void onClick(View view) {
        if (!isClickAllowed()) return;
        switch (view.getId()) {
            case R.id.admin:
            case R.id.employee:
                // flipped is passed as reverse: the first tap raises the card and the next tap on
                // it lowers it.
                animateCard(view, flipped);
                break;
            case R.id.close:
                if (this.getActivity() != null) {
                    AppPreferences.getInstance().setTutorialFinished();
                    this.getActivity().finish();
                    startActivity(new Intent(this.getActivity(), MainActivity.class));
                }
                break;
        }
    }

    /**
     * Returns true when the press is consumed. While flipped it lowers the stored card if one is
     * tagged, and it reports consumed even without a tag; otherwise false lets the host handle
     * back.
     */
    public boolean handleBackPress() {
        if (flipped) {
            if (getView() != null && getView().getTag() != null) {
                animateCard((View) getView().getTag(), true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.admin).setOnClickListener(this);
        view.findViewById(R.id.employee).setOnClickListener(this);

        view.findViewById(R.id.close).setOnClickListener(this);
    }
}
