/*
 * Robolectric tests walk the registration wizard page by page: they type into its fields, press
 * Next, and then read field errors, toasts, the pager position and the final result text. setUp
 * starts a TestConnector, which is a local HTTP server seeded from a JSON file, with the app's
 * singletons cleared. It also grants fine location with a known GPS fix, opens the register screen
 * through the login screen's menu, and waits for the domains to load. The helpers firstStep,
 * secondStep and signUp must run in that order, each starting from the page the previous one
 * reached. tearDown stops the server and clears the singletons again.
 */
package com.zennera.wheresmystaff.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennera.wheresmystaff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.register.SuccessFragment;
import testing.TestConnector;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Created afresh for each test; its server field is used to seed more data and to read what
     * the app sent.
     */
    private TestConnector connector;
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity activity;

    @Before
    public void setUp() {
        connector = TestConnector.start();
        // The permission and this fix let the screen read a location; 48.85 and 2.35 are the lat
        // and lng the sign-up test expects in the registration.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(48.85);
        last.setLongitude(2.35);
        last.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        // The menu click on the login screen starts an intent, which getNextStartedActivity hands
        // to buildActivity; setup then runs the screen through create, start and resume.
        MainActivity login = MainActivityTest.launch(new Intent(Intent.ACTION_MAIN));
        shadowOf(login).clickMenuItem(R.id.menu_register);
        controller = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        activity = controller.get();
        // The domain list arrives from the server asynchronously; firstStep relies on the two
        // entries, because index 0 is refused with a toast and it then picks index 1.
        TestConnector.waitFor(() -> spinner(R.id.sp_domain).getCount() == 2);
    }

    @After
    public void tearDown() {
        connector.stop();
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Advances the main looper's clock by one second, so posted and delayed work such as a page
     * change has run before the pager's current item is read.
     */
    private int page() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    /**
     * Types text into field id unless id is 0, presses Next and runs the looper. It returns the
     * error on fieldWithError as a String, or null when fieldWithError is 0 or the field has no
     * error; next(R.id.et_cpName, "", R.id.et_cpName) gives "Invalid company name".
     */
    private String next(int id, String text, int fieldWithError) {
        if (id != 0) {
            field(id).setText(text);
        }
        activity.findViewById(R.id.bt_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CharSequence error = fieldWithError == 0 ? null : field(fieldWithError).getError();
        return error == null ? null : error.toString();
    }

    private void firstStep() {
        field(R.id.et_phone).setText("+33612345");
        // No domain is selected yet, so Next is refused with a toast rather than a field error.
        next(R.id.et_cpName, "Acme", 0);
        assertEquals("Please choose a domain", ShadowToast.getTextOfLatestToast());
        spinner(R.id.sp_domain).setSelection(1);
        // With domain index 1 chosen and no new text, Next must leave the name field without an
        // error and move to page 1.
        assertNull(next(0, null, R.id.et_cpName));
        assertEquals(1, page());
        // Countries load only after page 1 is shown, so the count is polled before secondStep
        // selects index 1.
        TestConnector.waitFor(() -> spinner(R.id.sp_countries).getCount() == 2);
    }

    private void secondStep() {
        spinner(R.id.sp_countries).setSelection(1);
        field(R.id.et_email).setText("boss@acme.example");
        next(R.id.et_username, "boss", 0);
        // The move to page 2 follows the server's answer to the name check, so the page is polled
        // with waitFor rather than read once.
        TestConnector.waitFor(() -> page() == 2);
    }

    /**
     * Runs the whole wizard and returns the result text. takenMeanwhile is seeded as taken only
     * after page 1 passed its check, so "boss" makes just the final registration find the name in
     * use, while any other name leaves it free.
     */
    private String signUp(String takenMeanwhile) throws Exception {
        firstStep();
        secondStep();
        // seed adds to the usernames already held rather than replacing them.
        connector.server.seed(new JSONObject().put("usernames", new JSONArray().put(takenMeanwhile)));
        field(R.id.et_rePass).setText("Secret12");
        next(R.id.et_pass, "Secret12", 0);
        assertEquals(3, page());
        // The plan rows are built from the server's answer; one row is awaited, and its text must
        // end with the price 170.00.
        TestConnector.waitFor(() -> ((LinearLayout) activity.findViewById(R.id.plan_holder)).getChildCount() == 1);
        TextView plan = (TextView) ((LinearLayout) activity.findViewById(R.id.plan_holder)).getChildAt(0);
        assertTrue(plan.getText().toString().endsWith("170.00"));
        plan.performClick();
        activity.findViewById(R.id.bt_next).performClick();
        // After the result page shows, the looper is idled once more so its text is set before it
        // is read.
        TestConnector.waitFor(() -> SuccessFragment.isShowing(activity));
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void usernameTakenBeforeTheLastStepShowsTheFailure() throws Exception {
        // With "boss" taken on the server in the meantime, the result shows the register_failed
        // string instead of the success message.
        assertEquals(activity.getString(R.string.register_failed), signUp("boss"));
    }

    @Test
    public void signUpSendsEveryFieldAndShowsSuccess() throws Exception {
        assertEquals("Your organisation is registered", signUp("someone"));
        Map<String, String> sent = connector.server.registrations().get(0);
        // The fields in order are name, countryId 5, domainId 4, username, email, pass, planId 3
        // and phone, then lat 48.85 and lng 2.35 from the fix set in setUp. The ids come from the
        // seeded entries picked in the spinners and the plan list.
        assertEquals("Acme|5|4|boss|boss@acme.example|Secret12|3|+33612345|48.85|2.35", String.join("|", sent.get("name"),
                sent.get("countryId"), sent.get("domainId"), sent.get("username"), sent.get("email"), sent.get("pass"),
                sent.get("planId"), sent.get("phone"), sent.get("lat"), sent.get("lng")));
        // The result page's confirm view must finish the activity.
        activity.findViewById(R.id.tv_got_it).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStepRefusesBadCompanyAndPhone() {
        assertEquals("Invalid company name", next(R.id.et_cpName, "", R.id.et_cpName));
        assertEquals("Remove any special chars", next(R.id.et_cpName, "Acme!", R.id.et_cpName));
        // A valid name goes in first, so the following presses are judged on the phone.
        field(R.id.et_cpName).setText("Acme");
        // "+3361" has 5 characters and "+33612345678901" has 15, both outside the range of 7 to
        // 14.
        assertEquals("Phone number must be between 7 and 14 characters", next(R.id.et_phone, "+3361", R.id.et_phone));
        assertEquals("Phone number must be between 7 and 14 characters", next(R.id.et_phone, "+33612345678901", R.id.et_phone));
        // A missing leading plus, a zero right after the plus and an embedded space each give
        // their own message.
        assertEquals("Phone number start with +", next(R.id.et_phone, "0033612345", R.id.et_phone));
        assertEquals("Remove leading Zeros", next(R.id.et_phone, "+0612345678", R.id.et_phone));
        assertEquals("Invalid phone number", next(R.id.et_phone, "+33 612345", R.id.et_phone));
        assertEquals(0, page());
    }

    @Test
    public void secondStepRefusesBadInputAndTakenNames() {
        firstStep();
        assertEquals("Invalid username", next(R.id.et_username, "", R.id.et_username));
        assertEquals("Remove any special characters", next(R.id.et_username, "bo ss", R.id.et_username));
        field(R.id.et_username).setText("boss");
        assertEquals("Invalid email", next(R.id.et_email, "boss@", R.id.et_email));
        // Username and email are now well formed, so the missing country is what Next reports, by
        // toast.
        field(R.id.et_email).setText("taken@acme.example");
        next(0, null, 0);
        assertEquals("Please choose a country", ShadowToast.getTextOfLatestToast());
        spinner(R.id.sp_countries).setSelection(1);
        // The name "taken" and the email set above are expected to be reported as in use. The
        // answer comes asynchronously, so the email error is polled before both errors are read.
        next(R.id.et_username, "taken", 0);
        TestConnector.waitFor(() -> field(R.id.et_email).getError() != null);
        assertEquals("username exists", field(R.id.et_username).getError().toString());
        assertEquals("email exists", field(R.id.et_email).getError().toString());
        assertEquals(1, page());
    }

    /**
     * Holding the server's monitor blocks its answer until the activity is destroyed; the test
     * fails if any exception is uncaught on any thread after that.
     */
    @Test
    public void leavingWhileTheNamesAreCheckedDoesNotCrash() throws Exception {
        firstStep();
        spinner(R.id.sp_countries).setSelection(1);
        field(R.id.et_email).setText("boss@acme.example");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from every thread instead of letting them end the run; the
        // previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The stand-in answers only once the screen is gone.
            synchronized (connector.server) {
                next(R.id.et_username, "boss", 0);
                controller.pause().stop().destroy();
            }
            // The lock is released by now, so the server answers; one real second gives the late
            // reply time to reach the destroyed screen.
            Thread.sleep(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void thirdStepRefusesWeakOrMismatchedPasswords() {
        firstStep();
        secondStep();
        // "Ab1" has 3 characters and "Abcdefghij123456789" has 19, both outside 6 to 18.
        assertEquals("password should contains between 6 and 18 characters", next(R.id.et_pass, "Ab1", R.id.et_pass));
        assertEquals("password should contains between 6 and 18 characters", next(R.id.et_pass, "Abcdefghij123456789", R.id.et_pass));
        // "abcdef1" has a valid length and a digit but no upper-case letter.
        assertTrue(next(R.id.et_pass, "abcdef1", R.id.et_pass).contains("Uppercase"));
        field(R.id.et_rePass).setText("Secret13");
        // The repeat field differs, so the mismatch is reported on et_rePass, and the pager stays
        // on page 2.
        assertEquals("password doesn't match", next(R.id.et_pass, "Secret12", R.id.et_rePass));
        assertEquals(2, page());
    }
}
