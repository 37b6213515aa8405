/*
 * Runs a four-step sign-up in a pager the user cannot swipe, then sends the merged answers to
 * AppService. Each step reports loading and completion through callbacks on its tasks field, which
 * the activity turns into the progress bar's visibility and the next page. At the end every step's
 * extras are gathered into one map, read by fixed keys, and the outcome is shown by
 * SuccessFragment.
 */
package com.zennera.wheresmystaff.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities.NfcLocationActivity;
import com.zennera.wheresmystaff.lib_zennera.androidz.ui.views.pager.RegisterViewPager;

import java.util.HashMap;

import app.auth.AuthService;
import app.callback.Callback;
import app.logview.RegisterStepFragment;
import app.pager.FragmentAdapter;
import app.register.RegisterFirstFragment;
import app.register.RegisterPlanFragment;
import app.register.RegisterSecondFragment;
import app.register.RegisterThirdFragment;
import app.register.SuccessFragment;
import app.service.AppService;
import app.util2.IntentUtils;

/**
 * Organisation sign-up in four steps; the last known location goes with the registration.
 */
public class RegisterActivity extends NfcLocationActivity {
    private RegisterStepFragment[] steps;
    private RegisterViewPager pager;
    private View progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthService.init(this);
        setContentView(R.layout.activity_register);
        pager = findViewById(R.id.pager);
        progress = findViewById(R.id.progress_bar);
        steps = new RegisterStepFragment[]{new RegisterFirstFragment(), new RegisterSecondFragment(),
                new RegisterThirdFragment(), new RegisterPlanFragment()};
        // Both callbacks post to the UI thread before touching views, so a step may call them from
        // any thread.
        for (RegisterStepFragment step : steps) {
            step.tasks.onLoading = new Callback<Boolean>() {
                @Override
                public void onResult(final Boolean loading) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            };
            step.tasks.onNext = new Callback<Void>() {
                @Override
                public void onResult(Void value) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pager.nextPage();
                        }
                    });
                }
            };
        }
        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), steps));
        // With swiping off, the page changes only through the navigation set up below or a step's
        // onNext.
        pager.setPagingEnabled(false);
        pager.bindTitles((TextView) findViewById(R.id.tv_title), getResources().getStringArray(R.array.register_titles));
        pager.setupNavigation((Button) findViewById(R.id.bt_next), (Button) findViewById(R.id.bt_previous), "Register", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        HashMap<String, Object> data = new HashMap<>();
        // Extras are merged in step order, so a key repeated by a later step overwrites the
        // earlier value.
        for (RegisterStepFragment step : steps) {
            data.putAll(step.getExtras());
        }
        // Without a known location both coordinates are sent as "0".
        String lat = lastLocation == null ? "0" : String.valueOf(lastLocation.getLatitude());
        String lng = lastLocation == null ? "0" : String.valueOf(lastLocation.getLongitude());
        // String.valueOf turns a key that no step supplied into the text "null" rather than
        // failing.
        AppService.getInstance().register(String.valueOf(data.get("cpName")), String.valueOf(data.get("country")),
                String.valueOf(data.get("domainId")), String.valueOf(data.get("username")), String.valueOf(data.get("email")),
                String.valueOf(data.get("pass")), String.valueOf(data.get("planId")), String.valueOf(data.get("phone")), lat, lng,
                new Callback<Boolean>() {
                    @Override
                    public void onResult(final Boolean result) {
                        // The outcome is shown on the UI thread whether it reports success or
                        // failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SuccessFragment.show(RegisterActivity.this, result);
                            }
                        });
                    }
                });
    }

    /**
     * Opens the sign-up guide from any step.
     */
    public static class LearnMoreListener implements View.OnClickListener {
        private final Context context;

        public LearnMoreListener(Context context, Page page) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            context.startActivity(IntentUtils.urlIntent("https://www.teamfinder.example/guide/en/home.php"));
        }

        /**
         * Names the sign-up step that creates the listener.
         */
        public enum Page {
            FIRST,
            SECOND,
            THIRD,
            FORTH
        }
    }
}
