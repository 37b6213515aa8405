/*
 * Runs the plan-choosing registration step. Plans are fetched from AppService once and kept in a
 * static list, so later instances draw them straight away without a new request. One view is built
 * per plan, and picking one stores it and moves the host to the next step through tasks.onNext.
 * isValid passes once a plan has been picked, and getExtras then supplies that plan's id and name.
 */
package app.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.zennera.wheresmystaff.R;

import app.model.Plan;
import app.service.AppService;
import app.logview.RegisterStepFragment;
import app.util.NullCheck;
import app.widget.PlanViewBuilder;

import app.callback.ActionUtil;
import app.callback.Callback;
import app.network.ApiResponse;

import java.util.HashMap;
import java.util.List;

public class RegisterPlanFragment extends RegisterStepFragment {

    /**
     * Shared by every instance; once filled, onViewCreated renders from it instead of fetching
     * again.
     */
    private static List<Plan> plans;
    private PlanViews views;

    private Plan selectedPlan;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register_plan, container, false);
        return (v);
    }

    @Override
    public boolean isValid() {
        // selectedPlan is set only by PlanSelectListener, so this stays false until the user taps
        // a plan.
        return selectedPlan != null;
    }

    @Override
    public HashMap<String, Object> getExtras() {
        HashMap<String, Object> data = new HashMap<>(2);
        // Returns an empty map when no plan is selected.
        if (null != selectedPlan){
            data.put("planId", selectedPlan.getId());
            data.put("planName", selectedPlan.getName());
        }
        return data;
    }

    @Override
    public void clearState() {

    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        super.onViewCreated(v, b);

        this.views = new PlanViews(v.findViewById(R.id.main_view));



        // Fetches only while the shared list is still empty; otherwise the plans are shown at
        // once.
        if (plans == null) {
            AppService.getInstance().fetchPlans(new PlansLoadedCallback());
        } else {
            showPlans();
        }

    }

    private class PlanSelectListener implements Callback<Plan> {

        @Override
        public void onResult(Plan plan) {
            selectedPlan = plan;
            // Picking a plan both records it and asks the host to advance, so the host's isValid
            // check sees a selection.
            ActionUtil.invoke(RegisterPlanFragment.this.tasks.onNext, null);
        }
    }

    private class PlansLoadedCallback implements Callback<ApiResponse<List<Plan>>> {

        @Override
        public void onResult(ApiResponse<List<Plan>> callback){
            final Activity activity = getActivity();
            // Drops the result when the fragment has no activity or its activity is finishing;
            // plans then stays null, so the next onViewCreated fetches again.
            if(activity != null && !activity.isFinishing()){
                plans = callback.data;
                // Moves the view changes in showPlans onto the UI thread, whatever thread delivers
                // the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlans();
                    }
                });
            }
        }
    }


    private void showPlans() {
        // Just in case we dropped the ball somewhere along the way.
        if (NullCheck.anyNull(this.views, this.views.loadingView,
                this.views.scrollContainer, this.views.planHolder)) return;

        // Hides the loading view and reveals the list together, so the two are never visible at
        // once.
        this.views.loadingView.setVisibility(View.GONE);
        this.views.scrollContainer.setVisibility(View.VISIBLE);

        // Appends one view per plan, each with its own listener that records that plan when it is
        // chosen.
        for (Plan plan: plans) {
            this.views.planHolder.addView(PlanViewBuilder.build(getActivity(), plan, new PlanSelectListener()));
        }

    }

    /**
     * Holds the scroll container, plan list and loading views, looked up once from the inflated
     * layout.
     */
    private static class PlanViews {

        public ScrollView scrollContainer;
        public LinearLayout planHolder;
        public ProgressBar loadingBar;
        public View loadingView;

        public PlanViews(View v) {
            this.scrollContainer = v.findViewById(R.id.container);
            this.planHolder = v.findViewById(R.id.plan_holder);
            this.loadingBar = v.findViewById(R.id.pb_loading);
            this.loadingView = v.findViewById(R.id.lt_loading);
        }
    }

}
