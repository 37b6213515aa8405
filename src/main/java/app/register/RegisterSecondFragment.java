/*
 * Runs the second registration step: username, email and country. A country list is fetched when
 * the page first becomes visible and is shown through an adapter that wraps the countries list,
 * with placeholder entries of id 0 until a real country is chosen. isValid checks the fields
 * locally and then asks the server whether the username or email is already in use; the reply,
 * handled on the UI thread, sets field errors or advances through tasks.onNext. The submitting and
 * usernameOrEmailTaken flags carry that check's state between calls and are reset whenever either
 * text field changes.
 */
package app.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.core.objects.IdObject;
import com.zennera.wheresmystaff.ui.activities.RegisterActivity;

import app.logview.RegisterStepFragment;
import app.network.ApiResponse;
import app.service.AppService;
import app.util.InputValidator;
import app.util.NullCheck;
import app.auth.AuthService;
import app.callback.ActionUtil;
import app.callback.Callback;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterSecondFragment extends RegisterStepFragment
{
    private SecondFormViews formViews;
    /**
     * Backing list of countryAdapter; the adapter's add and remove change this list, so its size
     * tells setUserVisibleHint whether loading has started.
     */
    private ArrayList<IdObject> countries = new ArrayList<>();
    private ArrayAdapter<IdObject> countryAdapter;

    /**
     * Both placeholder entries use id 0, which isValid treats as no country chosen.
     */
    private IdObject loadingItem = new IdObject(0, "Loading...");

    private IdObject selectCountryItem = new IdObject(0, "Select a country");

    /**
     * True from the moment a check is sent until either text field changes; while it is true,
     * checkAvailability sends nothing and returns the stored flag.
     */
    private boolean submitting = false;

    // set once the server reports both the username and the email as available
    private boolean usernameOrEmailTaken = false;

    /**
     * Sends at most one availability check per edit of the fields and returns usernameOrEmailTaken
     * as it stands now, before any reply arrives. The first call after an edit therefore returns
     * false, and the step advances later through tasks.onNext once the reply finds both names
     * free. After a reply reporting a name in use, further calls return false without a new
     * request until a field is edited.
     */
    private boolean checkAvailability ()
    {
        if (submitting == false)
        {
            // Signals onLoading with true before sending; the reply signals false.
            ActionUtil.invoke(tasks.onLoading, true);

            submitting = true;

            AppService.getInstance().checkUsernameEmail(formViews.usernameField.getText().toString(),
                    formViews.emailField.getText().toString(),
                    new Callback<Pair<Boolean, Boolean>>()
                    {
                        @Override
                        public void onResult(final Pair<Boolean, Boolean> pair)
                        {
                            // View errors and task dispatches must run on the UI thread, whatever
                            // thread the result arrives on. A screen left meanwhile drops the
                            // result.
                            final Activity activity = getActivity();
                            if (activity == null) return;
                            activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ActionUtil.invoke(tasks.onLoading, false);

                                    // Starts as available and is cleared by either reported clash;
                                    // for example, a reply of (false, true) leaves the flag false
                                    // and marks only the email field.
                                    usernameOrEmailTaken = true;

                                    if (pair.first == true)
                                    {
                                        usernameOrEmailTaken = false;
                                        formViews.usernameField.setError("username exists");
                                    }

                                    if (pair.second == true)
                                    {
                                        usernameOrEmailTaken = false;
                                        formViews.emailField.setError("email exists");
                                    }

                                    if (usernameOrEmailTaken == true)
                                    {
                                        ActionUtil.invoke(tasks.onNext, null);
                                    }
                                }
                            });
                        }
                    });
        }
        return usernameOrEmailTaken;
    }

    public void loadCountries ()
    {
        // Puts a loading placeholder in the list, fetches the countries, then swaps the
        // placeholder for the select prompt and appends the fetched entries after it.
        ActionUtil.invoke(tasks.onLoading, true);

        AuthService.init(getActivity());
        countryAdapter.add(loadingItem);
        AppService.getInstance().fetchCountries(new Callback<ApiResponse<List<IdObject>>>()
        {
            @Override
            public void onResult(ApiResponse<List<IdObject>> response)
            {
                if (NullCheck.anyNull(countryAdapter) == false)
                {
                    // Removing the placeholder before adding the prompt leaves the prompt first,
                    // so the spinner's default selection has id 0 until the user picks a real
                    // country.
                    countryAdapter.remove(loadingItem);
                    countryAdapter.add(selectCountryItem);

                    ActionUtil.invoke(tasks.onLoading, false);

                    countryAdapter.addAll(response.data);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_register_second, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads only while the list is empty; the placeholder that loadCountries adds makes the
        // list non-empty, so later visibility changes do not fetch again.
        if (isVisibleToUser == true && countries.size() == 0)
        {
            loadCountries();
        }
    }

    @Override
    public boolean isValid()
    {
        // Checks run in order and stop at the first failure, each setting an error on its field or
        // showing a toast: empty username, special characters or a space (so "john doe" fails
        // here), empty or malformed email, the id-0 country entry, and last the server
        // availability check.
        if (formViews.usernameField.getText().length() == 0)
        {
            formViews.usernameField.setError("Invalid username");
            return false;
        }

        if (InputValidator.hasSpecialCharacters(formViews.usernameField.getText().toString())
                || formViews.usernameField.getText().toString().contains(" "))
        {
            formViews.usernameField.setError("Remove any special characters");
            return false;
        }

        if (formViews.emailField.getText().length() == 0
                || InputValidator.isValidEmail(formViews.emailField.getText().toString()) == false)
        {
            formViews.emailField.setError("Invalid email");
            return false;
        }

        if (((IdObject) formViews.countrySpinner.getSelectedItem()).getId() == 0)
        {
            Toast.makeText(getActivity(), "Please choose a country", Toast.LENGTH_SHORT).show();
            return false;
        }

        return checkAvailability();
    }

    @Override
    public HashMap<String, Object> getExtras()
    {
        HashMap<String, Object> extras = new HashMap<String, Object>(3);
        extras.put("username", formViews.usernameField.getText().toString());
        extras.put("email", formViews.emailField.getText().toString());
        // The country is stored as the selected entry's numeric id, not its label; username and
        // email are the raw field texts.
        extras.put("country", ((IdObject) formViews.countrySpinner.getSelectedItem()).getId());
        return extras;
    }

    @Override
    public void clearState()
    {

    }

    @Override
    public void onViewCreated(View v, Bundle data)
    {
        super.onViewCreated(v, data);

        formViews = new SecondFormViews(v.findViewById(R.id.main_view));

        // The spinner receives countryAdapter here, replacing the adapter that SecondFormViews
        // set, so getSelectedItem returns IdObject entries for the casts in isValid and getExtras.
        countryAdapter = new ArrayAdapter<IdObject>(
                getActivity(),
                android.R.layout.simple_list_item_1,
                countries
        );
        formViews.countrySpinner.setAdapter(countryAdapter);

        // Both fields share the reset behaviour, so editing either one allows a new availability
        // check.
        formViews.emailField.addTextChangedListener(new ResetFlagsWatcher());
        formViews.usernameField.addTextChangedListener(new ResetFlagsWatcher());

        formViews.learnMoreView.setOnClickListener(new RegisterActivity.LearnMoreListener(getActivity(), RegisterActivity.LearnMoreListener.Page.SECOND));
    }

    private static class SecondFormViews
    {
        public EditText usernameField;

        public EditText emailField;

        public Spinner countrySpinner;

        public TextView learnMoreView;

        public SecondFormViews(View v)
        {
            usernameField = v.findViewById(R.id.et_username);
            emailField = v.findViewById(R.id.et_email);

            countrySpinner = v.findViewById(R.id.sp_countries);

            // This String adapter holds nothing and is replaced by countryAdapter in
            // onViewCreated.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    v.getContext(),
                    android.R.layout.simple_list_item_1
            );

            countrySpinner.setAdapter(adapter);

            learnMoreView = v.findViewById(R.id.tv_learn_more);
        }
    }

    private class ResetFlagsWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Clearing both flags lets the next isValid send a fresh check instead of reusing the
            // answer for the old text.
            submitting = false;
            usernameOrEmailTaken = false;
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    }
}
