/*
 * Final tutorial page: its start button opens the web site for admins or launches the main screen
 * for employees, and its info button opens an online guide. A tap first records the tutorial as
 * finished in preferences.
 */
package com.zennera.wheresmystaff.ui.fragment.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.ui.activities.MainActivity;

import app.prefs2.AppPreferences;
import app.util2.IntentUtils;

public class LastTutoFragment extends Fragment implements View.OnClickListener {
    private TutoPagerFragment.TutoType type;

    public static LastTutoFragment newInstance(TutoPagerFragment.TutoType type) {
        Bundle args = new Bundle();
		args.putSerializable("type", type);
		LastTutoFragment fragment = new LastTutoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Initialised here so the getInstance call in onClick has an instance to return.
		AppPreferences.init(this.getActivity());
		type = (TutoPagerFragment.TutoType) getArguments().getSerializable("type");
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tuto_last, container, false);
    }

    @Override
    public void onClick(View view) {
		// Runs before the id check, so a tap on moreInfo, or one that reaches a default branch,
		// also marks the tutorial done.
		AppPreferences.getInstance().setTutorialFinished();

		String url;
		switch (view.getId()) {
			case R.id.startNow:
				// Employee finishes the tutorial activity, opens MainActivity and returns early to
				// skip the URL launch. Admin sets url and continues to the shared launch below.
				switch (type) {
					case Admin:
						url = "https://www.teamfinder.example/";
						break;
					case Employee:
						startActivity(new Intent(this.getActivity(), MainActivity.class));
						this.getActivity().finish();
						return;
					default:
						return;
				}
				break;
			case R.id.moreInfo:
				url = "https://www.teamfinder.example/guide/en/home.php";
				break;
			default:
				return;
		}
		// Reached only with url set: Admin on startNow, or any type on moreInfo.
		startActivity(IntentUtils.urlIntent(url));
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		// Employees get a different label on btInfo.
		if (type == TutoPagerFragment.TutoType.Employee) {
			Button info = view.findViewById(R.id.btInfo);
			info.setText(R.string.tuto_employee_last_tutorial_info);
		}
		view.findViewById(R.id.startNow).setOnClickListener(this);
		view.findViewById(R.id.moreInfo).setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the button's space in the layout for employees.
		view.findViewById(R.id.moreInfo).setVisibility(type == TutoPagerFragment.TutoType.Admin ? View.VISIBLE : View.INVISIBLE);
	}

}
