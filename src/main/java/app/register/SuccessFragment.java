/*
 * Shows the final registration screen, which reports success or failure from a boolean passed in
 * the arguments under "result". show replaces whatever is in main_view with a new instance tagged
 * "success_fragment", and isShowing looks for that same tag. Tapping "got it" closes the activity,
 * and tapping "learn more" first opens the FORTH learn-more page and then closes it.
 */
package app.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.ui.activities.RegisterActivity;

public class SuccessFragment extends Fragment implements View.OnClickListener {


    /**
     * result is unboxed for putBoolean, so passing null throws a NullPointerException.
     */
    public static SuccessFragment newInstance(Boolean result) {
        SuccessFragment obj = new SuccessFragment();
        Bundle args = new Bundle(1);
        args.putBoolean("result", result);
        obj.setArguments(args);
        return obj;
    }

    public static boolean isShowing(AppCompatActivity ac) {
        // Uses the same tag that show attaches, so it finds only a fragment added through show.
        return ac.getSupportFragmentManager().findFragmentByTag("success_fragment") != null;
    }

    public static void show(AppCompatActivity ac, Boolean result) {
        // commit schedules the transaction rather than running it, so isShowing may still return
        // false straight after this call.
        ac.getSupportFragmentManager().beginTransaction().replace(R.id.main_view, SuccessFragment.newInstance(result), "success_fragment").commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register_final, container, false);
        return (v);
    }

    @Override
    public void onClick(View view) {
        // Only the two known ids reach finish below; a click from any other view returns without
        // effect.
        switch (view.getId()){
            case R.id.tv_got_it:
                break;
            case R.id.tv_learn_more:
                (new RegisterActivity.LearnMoreListener(getActivity(), RegisterActivity.LearnMoreListener.Page.FORTH)).onClick(view);
                break;
            default:
                return;
        }

        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SuccessViews views = new SuccessViews(view);
        views.gotItView.setOnClickListener(this);
        views.learnMoreView.setOnClickListener(this);
        // The layout's default result text stays for success; a false result replaces it with the
        // failure message.
        if (!getArguments().getBoolean("result")) {
            views.resultView.setText(R.string.register_failed);
        }
    }


    /**
     * Holds the three text views the screen uses, looked up from the fragment's view.
     */
    private class SuccessViews {

        public TextView learnMoreView;
        public TextView gotItView;
        public TextView resultView;

        public SuccessViews(View v) {
            this.learnMoreView = v.findViewById(R.id.tv_learn_more);
            this.gotItView = v.findViewById(R.id.tv_got_it);
            this.resultView = v.findViewById(R.id.tv_result);
        }
    }
}
