/*
 * Resolves the single launcher activity from the package manager, starts it under Robolectric and
 * follows each activity that finishes after starting another, then prints the visible texts of the
 * screen it settles on. With no code given it only checks for the employee choice text; with a
 * code it types it into the key field, submits, and waits for the swipe button to appear.
 */
package com.zennera.wheresmystaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.prefs.PropertyPreference;
import testing.TestConnector;

/**
 * Starts the app as the launcher would, from the manifest's MAIN/LAUNCHER entry, against the
 * connector stand-in, and prints what the screen shows. With -Dcode=CODE the tutorial counts as
 * seen and the employee signs in with that code first.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private TestConnector connector;

    @Before
    public void setUp() {
        connector = TestConnector.start();
    }

    @After
    public void tearDown() {
        connector.stop();
    }

    /**
     * Walks the view tree depth first; an invisible view hides its whole subtree, and only
     * TextViews with non-empty text, buttons included, are collected in screen order.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper for three seconds lets posts delayed by up to that long run
        // before the activity is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A finishing activity that started another hands over to it recursively; the chain ends
        // at the first one that is not finishing or starts nothing.
        return activity.isFinishing() && next != null ? start(next) : activity;
    }

    private static List<String> show(Activity activity) {
        List<String> shown = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), shown);
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", shown));
        return shown;
    }

    @Test
    public void launcherShowsTheFirstScreen() throws Exception {
        String code = System.getProperty("code");
        if (code != null) {
            PropertyPreference.init(RuntimeEnvironment.getApplication());
            // Set before launch so the first activity already reads it.
            PropertyPreference.getInstance().setProperty("isTutorialFinished", true);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one activity must answer MAIN/LAUNCHER for this package.
        assertEquals(1, found.size());
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = start(launcher);
        List<String> shown = show(activity);
        if (code == null) {
            assertTrue(shown.contains("I am an employee"));
            return;
        }
        ((TextView) activity.findViewById(R.id.et_key)).setText(code);
        activity.findViewById(R.id.bt_submit).performClick();
        // Sign-in runs in the background, so the test waits until the swipe button exists before
        // printing the next screen.
        TestConnector.waitFor(() -> activity.findViewById(R.id.swipe_button) != null);
        show(activity);
    }
}
