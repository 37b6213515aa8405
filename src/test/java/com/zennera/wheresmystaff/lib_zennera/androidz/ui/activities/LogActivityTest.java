/*
 * Exercises the log viewer screen under Robolectric against a file named "logger" in the app's
 * files directory. setUp writes one JSON line through AppLogger and waits until that file has
 * content before building the activity, so each test starts with exactly one logged line. The
 * tests then press the show, clear and send buttons and check the list, the file, the line dialog
 * and the outgoing mail intent.
 */
package com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zennera.wheresmystaff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.log.AppLogger;
import testing.TestConnector;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
    private LogActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // The connector is started and stopped at once, so no test server stays running during
        // these tests.
        TestConnector.start().stop();
        AppLogger.init(RuntimeEnvironment.getApplication());
        AppLogger.getInstance().write("Test", "{\"a\":1,\"b\":2}");
        // The logger's write is awaited before the activity is built; building it earlier could
        // load an empty log.
        TestConnector.waitFor(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "logger").length() > 0);
        // The activity reads the "appName" extra, so the intent carries one.
        activity = Robolectric.buildActivity(LogActivity.class, new Intent().putExtra("appName", "Staff")).setup().get();
        list = activity.findViewById(R.id.list_log);
    }

    @Test
    public void showListsTheLinesHideClearsAndTapOpensALine() {
        activity.findViewById(R.id.show).performClick();
        // Lines are loaded after the click rather than inside it, so the test polls until the
        // single written line is in the adapter.
        TestConnector.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(list).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog title numbers lines from 1, so the first row reads "Log line : 1".
        assertEquals("Log line : 1", shadowOf(dialog).getTitle().toString());
        // The dialog shows the JSON line re-indented with tabs and without key quotes:
        // {"a":1,"b":2} becomes an opening brace, then a:1 and b:2 on their own tab-indented
        // lines, then a closing brace.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("{\n\ta:1,\n\tb:2\n}"));
        // A second tap on show acts as hide: it collapses the list and empties its adapter.
        activity.findViewById(R.id.show).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void clearEmptiesTheLogFile() {
        activity.findViewById(R.id.clear).performClick();
        assertEquals(0, new File(activity.getFilesDir(), "logger").length());
    }

    @Test
    public void sendOpensAMailWithFeedbackPhoneInfoAndLog() {
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("it works");
        activity.findViewById(R.id.send).performClick();
        // The mail chooser is started asynchronously, so the test polls for it before reading the
        // wrapped intent.
        TestConnector.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the typed feedback, then the phone details, and further on carries
        // the logged line.
        assertTrue(body.startsWith("Feedback :\nit works\n\nPhone Information : \nMANUFACTURER"));
        assertTrue(body.contains("\"a\":1"));
    }
}
