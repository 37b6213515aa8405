/*
 * Runs the tutorial screen the way a user first reaches it. setUp launches MainActivity on a first
 * run, takes the HelpActivity intent it starts, and builds the help screen from that intent. Tests
 * pick a card, move through the pager or leave the screen. They check that leaving finishes into
 * MainActivity and stores the isTutorialFinished flag.
 */
package com.zennera.wheresmystaff.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zennera.wheresmystaff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.prefs.PropertyPreference;
import testing.TestConnector;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private TestConnector connector;
    private HelpActivity activity;

    @Before
    public void setUp() {
        connector = TestConnector.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent help = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
    }

    @After
    public void tearDown() {
        connector.stop();
    }

    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idles a second before and after the card tap so delayed main-looper work around the tap has
     * run and the pager is filled before it is read.
     */
    private ViewPager choose(int card) {
        idle(1000);
        activity.findViewById(card).performClick();
        idle(1000);
        return activity.findViewById(R.id.pager);
    }

    private String pageText(ViewPager pager) {
        // Reads the tutorial text from the pager child at the current item's index.
        return ((TextView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.tv_tuto)).getText().toString();
    }

    private void assertFinishedIntoMain() {
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PropertyPreference.getInstance().getBoolean("isTutorialFinished", false));
    }

    @Test
    public void employeePagesAdvanceAndSkipFinishesIntoMain() {
        ViewPager pager = choose(R.id.employee);
        // The employee card has four pages, starting with the ask-admin text. Tapping page 0 moves
        // to page 1. Skip then jumps to the last page (index 3) and relabels itself "finish", and
        // a second tap finishes.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.tuto_ask_admin_about_the_code), pageText(pager));
        pager.getChildAt(0).performClick();
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        Button skip = activity.findViewById(R.id.skip);
        skip.performClick();
        idle(1000);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("finish", skip.getText().toString());
        skip.performClick();
        assertFinishedIntoMain();
    }

    @Test
    public void closeFinishesIntoMain() {
        // Delayed setup work is allowed 600 ms before close is tapped.
        idle(600);
        activity.findViewById(R.id.close).performClick();
        assertFinishedIntoMain();
    }

    @Test
    public void backLowersARaisedCardFirst() {
        choose(R.id.admin);
        // With a card raised, the first back press lowers it and re-enables the employee card
        // instead of finishing; only the second back press finishes.
        activity.onBackPressed();
        idle(1000);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.employee).isEnabled());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adminLastPageOpensTheWebPages() {
        ViewPager pager = choose(R.id.admin);
        assertEquals(activity.getString(R.string.tuto_create_account), pageText(pager));
        // Jumps to the last admin page without animation; its two buttons each start a view intent
        // for a web page.
        pager.setCurrentItem(3, false);
        idle(1000);
        activity.findViewById(R.id.startNow).performClick();
        assertEquals("https://www.teamfinder.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.moreInfo).performClick();
        assertEquals("https://www.teamfinder.example/guide/en/home.php", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
