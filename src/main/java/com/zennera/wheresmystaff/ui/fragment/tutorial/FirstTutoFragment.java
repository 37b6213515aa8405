/*
 * First tutorial page: it shows a login animation with a text about asking for the code for
 * employees, or a registration animation with account-creation text otherwise, and advances the
 * pager when tapped.
 */
package com.zennera.wheresmystaff.ui.fragment.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennera.wheresmystaff.R;

import views.TutoPageView;

public class FirstTutoFragment extends Fragment implements View.OnClickListener {
    private TutoPagerFragment.TutoType type;

    /**
     * The type travels in the arguments under "type" and onCreate reads it back from there, so the
     * fragment must be created through this factory.
     */
    public static FirstTutoFragment newInstance(TutoPagerFragment.TutoType type) {
        Bundle args = new Bundle();
		args.putSerializable("type", type);
		FirstTutoFragment fragment = new FirstTutoFragment();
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
        return inflater.inflate(R.layout.fragment_tuto_first, container, false);
    }

    @Override
    public void onClick(View v) {
		// Pages live in the same manager as the pager, because TutoPagerFragment gives its own
		// manager to the adapter, so the "main_fragment" lookup finds it. A null result means no
		// pager, and the tap is ignored.
		TutoPagerFragment pager = TutoPagerFragment.find(getFragmentManager());
		if (pager != null) {
			pager.goToNextPage();
		}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The whole root view is the tap target.
        view.setOnClickListener(this);
        TutoPageView page = new TutoPageView(view);
		page.setImage(type == TutoPagerFragment.TutoType.Employee ? R.drawable.gif_log_in : R.drawable.gif_register);
		page.setText((type == TutoPagerFragment.TutoType.Employee ? this.getActivity().getString(R.string.tuto_ask_admin_about_the_code) : this.getActivity().getString(R.string.tuto_create_account)));
	}

}
