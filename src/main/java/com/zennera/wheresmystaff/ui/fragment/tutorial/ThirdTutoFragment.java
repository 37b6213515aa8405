/*
 * Third tutorial page: it shows a check animation and swipe text for employees, or a scan
 * animation and code text otherwise. No click listener is registered, so the user leaves this page
 * by swiping.
 */
package com.zennera.wheresmystaff.ui.fragment.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennera.wheresmystaff.R;

import views.TutoPageView;

public class ThirdTutoFragment extends Fragment implements View.OnClickListener {
	private TutoPagerFragment.TutoType type;

	/**
	 * The type is stored under "type" so onCreate can read it back after re-creation.
	 */
	public static ThirdTutoFragment newInstance(TutoPagerFragment.TutoType tutoType) {
		Bundle args = new Bundle();
		args.putSerializable("type", tutoType);
		ThirdTutoFragment fragment = new ThirdTutoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = (TutoPagerFragment.TutoType) getArguments().getSerializable("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tuto_third, container, false);
	}

	/**
	 * The view is never given this listener, so this handler is not reached from the page.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TutoPageView page = new TutoPageView(view);
		page.setImage(type == TutoPagerFragment.TutoType.Employee ? R.drawable.gif_check : R.drawable.gif_scan);
		page.setText((type == TutoPagerFragment.TutoType.Employee ? this.getActivity().getString(R.string.tuto_swipe) : this.getActivity().getString(R.string.tuto_ask_about_the_code)));
	}
}
