/*
 * Runs the third registration step, where the password is entered twice: isValid checks length,
 * strength and match in that order and sets an error on the field of the first check that fails,
 * and getExtras hands back the password under the key pass.
 */
package app.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.ui.activities.RegisterActivity;

import app.logview.RegisterStepFragment;
import app.util.InputValidator;

import java.util.HashMap;

public class RegisterThirdFragment extends RegisterStepFragment
{
    private ThirdFormViews formViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_register_third, container, false);
    }

    @Override
    public boolean isValid()
    {
        // Length must be 6 to 18 characters inclusive: a 5-character password fails here, as does
        // a 19-character one, while lengths 6 and 18 pass.
        if (formViews.passwordField.getText().toString().length() < 6
                || formViews.passwordField.getText().toString().length() > 18)
        {
            formViews.passwordField.setError(
                    "password should contains between 6 and 18 characters"
            );
            return false;
        }

        if (InputValidator.isStrongPassword(formViews.passwordField.getText().toString()) == false)
        {
            formViews.passwordField.setError(
                    "password should contains  at least 1 Uppercase Alphabet, 1 Lowercase Alphabet and 1 Number"
            );

            return false;
        }

        // Compared as plain strings only after the rules above pass, so the error lands on the
        // repeat field only once the first field is acceptable.
        if (formViews.passwordField.getText().toString().equals(
                formViews.rePasswordField.getText().toString()) == false)
        {
            formViews.rePasswordField.setError("password doesn't match");
            return false;
        }

        return true;
    }

    @Override
    public HashMap<String, Object> getExtras()
    {
        HashMap<String, Object> extras = new HashMap<String, Object>(1);
        // Only the first field is returned; the repeat field serves just the match check.
        extras.put("pass", formViews.passwordField.getText().toString());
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

        formViews = new ThirdFormViews(v.findViewById(R.id.main_view));

        formViews.learnMoreView.setOnClickListener(new RegisterActivity.LearnMoreListener(getActivity(), RegisterActivity.LearnMoreListener.Page.THIRD));
    }

    private static class ThirdFormViews
    {
        public EditText passwordField;

        public EditText rePasswordField;

        public TextView learnMoreView;

        public ThirdFormViews(View v)
        {
            passwordField = v.findViewById(R.id.et_pass);
            rePasswordField = v.findViewById(R.id.et_rePass);
            learnMoreView = v.findViewById(R.id.tv_learn_more);
        }
    }
}
