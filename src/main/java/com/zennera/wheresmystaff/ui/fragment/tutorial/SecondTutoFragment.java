/*
 * Second tutorial page: it shows a QR-scan animation and registration-by-QR text for employees, or
 * an add animation and website-registration text otherwise. Tapping anywhere on it moves the pager
 * one page on.
 */
package com.zennera.wheresmystaff.ui.fragment.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennera.wheresmystaff.R;

import views.TutoPageView;

public class SecondTutoFragment extends Fragment implements View.OnClickListener {
	private TutoPagerFragment.TutoType type;

	/**
	 * The type is kept in the arguments under "type" and read back in onCreate, so this factory is
	 * the way to build the page.
	 */
	public static SecondTutoFragment newInstance(TutoPagerFragment.TutoType tutoType) {
		Bundle args = new Bundle();
		args.putSerializable("type", tutoType);
		SecondTutoFragment fragment = new SecondTutoFragment();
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
		return inflater.inflate(R.layout.fragment_tuto_second, container, false);
	}

	@Override
	public void onClick(View v) {
		// Finds the pager in the shared manager by its "main_fragment" tag; with no pager the tap
		// does nothing.
		TutoPagerFragment pager = TutoPagerFragment.find(getFragmentManager());
		if (pager != null) {
			pager.goToNextPage();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(this);
		TutoPageView page = new TutoPageView(view);
		page.setImage(type == TutoPagerFragment.TutoType.Employee ? R.drawable.gif_scan : R.drawable.gif_add);
		page.setText((type == TutoPagerFragment.TutoType.Employee ? this.getActivity().getString(R.string.tuto_registration_scan_by_qr) : this.getActivity().getString(R.string.tuto_website_registration)));
	}
}
