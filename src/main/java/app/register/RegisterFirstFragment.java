/*
 * Runs the first registration step: it collects a company name, a phone number and a domain picked
 * from a spinner, checks them, and passes them on through getExtras. onViewCreated binds the views
 * and builds an adapter over the domains list, then replays the visibility hint, which starts
 * loadDomains. loadDomains shows a placeholder and reports loading to the host's tasks, then fills
 * the spinner when AppService answers. Both placeholder items carry id 0, and isValid rejects id
 * 0, so only a fetched domain can be submitted.
 */
package app.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.core.objects.IdObject;
import com.zennera.wheresmystaff.ui.activities.RegisterActivity;

import app.auth.AuthService;
import app.logview.RegisterStepFragment;
import app.util.InputValidator;
import app.util.NullCheck;

import app.callback.ActionUtil;
import app.callback.Callback;
import app.network.ApiResponse;
import app.service.AppService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterFirstFragment extends RegisterStepFragment {
    private RegisterFirstViews views;
    private ArrayAdapter<IdObject> adapter;
    /**
     * Has id 0, so it fails the domain check in isValid if it is still selected.
     */
    private IdObject loadingItem = new IdObject(0, "Loading...");
    /**
     * Also has id 0 and acts only as a prompt, so choosing it counts as no choice.
     */
    private IdObject selectDomainItem = new IdObject(0, "Select a domain");
    private ArrayList<IdObject> domains = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register_first, container, false);
        return (v);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only once, the first time the step is visible while the list is still empty. As
        // the first page it is shown before its view exists; onViewCreated then asks again.
        if (isVisibleToUser && domains.size() == 0 && adapter != null) {
            loadDomains();
        }

    }

    @Override
    public boolean isValid() {
        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time.
        if (this.views.companyName.getText().length() == 0) {
            this.views.companyName.setError("Invalid company name");
            return false;
        }
        if (InputValidator.hasSpecialCharacters(this.views.companyName.getText().toString())) {
            this.views.companyName.setError("Remove any special chars");
            return false;
        }
        // Allows lengths 8 to 14 counting the '+': "+4412345" (8) passes, while "+441234" (7)
        // fails here.
        if ((this.views.phone.getText().length() < 8 || this.views.phone.getText().length() > 14)){
            this.views.phone.setError("Phone number must be between 7 and 14 characters");
            return false;
        }
        // The length check above guarantees at least 8 characters, so reading indexes 0 and 1
        // cannot go out of range.
        if (this.views.phone.getText().charAt(0) != '+'){
            this.views.phone.setError("Phone number start with +");
            return false;
        }
        // Rejects a zero just after the plus sign, e.g. "+04412345678".
        if (this.views.phone.getText().charAt(1) == '0'){
            this.views.phone.setError("Remove leading Zeros");
            return false;
        }
        if (!InputValidator.isValidPhone(this.views.phone.getText().toString())) {
            this.views.phone.setError("Invalid phone number");
            return false;
        }

        // Whatever item the spinner currently shows, a placeholder included, is what gets checked
        // here.
        IdObject item = (IdObject) this.views.domainSpinner.getSelectedItem();

        if (item.getId() == 0) {
            Toast.makeText(getActivity(), "Please choose a domain", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public HashMap<String, Object> getExtras() {
        // Sized for the three entries the next step reads; it is called once isValid has passed,
        // because it casts the selected spinner item.
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("cpName", this.views.companyName.getText().toString());
        map.put("phone", this.views.phone.getText().toString());
        map.put("domainId", ((IdObject) this.views.domainSpinner.getSelectedItem()).getId());
        return map;
    }

    @Override
    public void clearState() {

    }

    public void loadDomains() {
        // Tells the host that loading has started; the matching false is sent only when the result
        // arrives.
        ActionUtil.invoke(this.tasks.onLoading, true);
        AuthService.init(getActivity());
        // Adding the placeholder before the request makes the list non-empty at once, so a
        // visibility change during the fetch does not start a second load.
        adapter.add(loadingItem);
        AppService.getInstance().fetchDomains(new Callback<ApiResponse<List<IdObject>>>() {
            @Override
            public void onResult(ApiResponse<List<IdObject>> foo) {
                if (!NullCheck.anyNull(adapter)) {
                    adapter.remove(loadingItem);
                    // The prompt is added before the results so it sits at position 0, above the
                    // fetched domains.
                    adapter.add(selectDomainItem);
                    ActionUtil.invoke(tasks.onLoading, false);
                    // The loading indicator is switched off before the items are added to the
                    // adapter.
                    adapter.addAll(foo.data);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        this.views = new RegisterFirstViews(v.findViewById(R.id.main_view));
        // The adapter is backed by the domains list, so adding items also fills domains, which
        // stops setUserVisibleHint from reloading.
        this.adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, domains);
        this.views.domainSpinner.setAdapter(adapter);
        this.views.learnMoreView.setOnClickListener(new RegisterActivity.LearnMoreListener(getActivity(), RegisterActivity.LearnMoreListener.Page.FIRST));
        // Replays the current visibility now that the adapter exists, so a step that is already
        // visible starts its load here.
        setUserVisibleHint(getUserVisibleHint());

    }

    /**
     * Holds the step's input and link views, looked up once from the inflated layout.
     */
    private static class RegisterFirstViews {
        public EditText companyName;
        public EditText phone;
        public Spinner domainSpinner;
        public TextView learnMoreView;

        public RegisterFirstViews(View v) {
            companyName = v.findViewById(R.id.et_cpName);
            phone   = v.findViewById(R.id.et_phone);
            domainSpinner = v.findViewById(R.id.sp_domain);
            learnMoreView = v.findViewById(R.id.tv_learn_more);
        }


    }

}
