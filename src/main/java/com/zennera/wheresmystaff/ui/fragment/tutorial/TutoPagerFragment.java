/*
 * Hosts the four tutorial pages for one role in a vertical ViewPager, with page dots and a skip
 * button that turns into finish on the last page. The inner adapter builds the pages once, and the
 * user advances by swiping or by tapping a page, which goes through find and goToNextPage.
 * Touching the pager fades the dots and the button out until release. Index 3, the last page, is
 * the fixed limit used by skip, goToNextPage and onPageSelected.
 */
package com.zennera.wheresmystaff.ui.fragment.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.ui.activities.MainActivity;

import app.prefs2.AppPreferences;
import views.PageDots;
import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class TutoPagerFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, ViewPager.OnPageChangeListener {
    private VerticalViewPager pager;
	private PageDots dots;
	private TutoType type;
	private Button skipButton;

    public static TutoPagerFragment newInstance(TutoType type) {
        Bundle args = new Bundle();
		args.putSerializable("type", type);
		TutoPagerFragment fragment = new TutoPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		type = (TutoType) getArguments().getSerializable("type");
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tuto, container, false);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.skip) {
            // On the last page the button reads "finish" and ends the tutorial; on any other page
            // it jumps straight to the last page with a smooth scroll.
            if (pager.getCurrentItem() == 3) {
				if (this.getActivity() != null) {
					AppPreferences.getInstance().setTutorialFinished();
					this.getActivity().finish();
					startActivity(new Intent(this.getActivity(), MainActivity.class));
				}
            } else {
                pager.setCurrentItem(3, true);
            }
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
		long duration;
		float alpha;
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP: a quick 100 ms fade-out on press and a
		// slower 400 ms fade-in on release. Other actions leave alpha as it is.
		if (event.getAction() == 0) {
            duration = 100;
			alpha = 0;
        } else if (event.getAction() == 1) {
            duration = 400;
			alpha = 1;
        } else {
            return false;
        }
		dots.getView().animate().alpha(alpha).setDuration(duration).start();
		skipButton.animate().alpha(alpha).setDuration(duration).start();
		// Returning false leaves the event to the pager, so swiping still works.
		return false;
    }

	public void goToNextPage() {
		// Stops at index 3; the null check covers calls made before onViewCreated.
		if (pager != null && pager.getCurrentItem() < 3) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = view.findViewById(R.id.pager);
		// The adapter uses this fragment's own manager, so the pages sit beside this fragment and
		// find(), called with a page's getFragmentManager(), reaches it.
		pager.setAdapter(new TutoPagerAdapter(getFragmentManager(), type));
        pager.setOnTouchListener(this);
        pager.setOnPageChangeListener(this);

		dots = new PageDots(view.findViewById(R.id.dots));
		dots.configure(60, 0);

        skipButton = view.findViewById(R.id.skip);
		skipButton.setOnClickListener(this);
	}

	/**
	 * Returns the fragment tagged "main_fragment" only if it is a TutoPagerFragment; otherwise it
	 * returns null, which callers treat as nothing to advance.
	 */
	public static TutoPagerFragment find(FragmentManager manager) {
		Fragment previousFragment = manager.findFragmentByTag("main_fragment");
		if (previousFragment != null && previousFragment instanceof TutoPagerFragment) {
			return (TutoPagerFragment) previousFragment;
		}
		return null;
	}

	public enum TutoType {
		Employee,
		Admin
	}

	private class TutoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * All four pages are created once with the same type, and getItem returns these instances,
		 * so valid positions are 0 to 3, as getCount reports.
		 */
		Fragment[] pages = new Fragment[4];

		public TutoPagerAdapter(FragmentManager fm, TutoType type) {
			super(fm);
			pages[0] = FirstTutoFragment.newInstance(type);
			pages[1] = SecondTutoFragment.newInstance(type);
			pages[2] = ThirdTutoFragment.newInstance(type);
			pages[3] = LastTutoFragment.newInstance(type);
		}

		@Override
		public Fragment getItem(int from) {
			return pages[from];
		}

		@Override
		public int getCount() {
			return 4;
		}

	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {
	}

	@Override
	public void onPageSelected(int i) {
		// Page 3 is the last: the dots are hidden and the button is relabelled, so onClick
		// finishes instead of skipping.
		if (i == 3) {
			dots.getView().setVisibility(View.INVISIBLE);
			skipButton.setText("finish");
		} else {
			dots.getView().setVisibility(View.VISIBLE);
			skipButton.setText("skip");
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
}
