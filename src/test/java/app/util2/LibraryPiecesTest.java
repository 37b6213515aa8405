/*
 * Exercises small helpers on a Robolectric activity: the file-based image cache, CircleView and
 * ThemedResources attribute reading, UpdateChecker against a local ConnectorServer,
 * CompletionTracker and DateUtils edge cases, and PermissionCompat's request path. Asynchronous
 * results are awaited with TestConnector.waitFor, in one case while pumping the main looper.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.lib_external.views.CircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.compat2.PermissionCompat;
import app.log.AppLogger;
import app.util.CompletionTracker;
import app.util.DateUtils;
import connector.ConnectorServer;
import java.io.FileOutputStream;

import app.theme.ThemedResources;
import testing.TestConnector;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Writes an 8x8 JPEG into the activity's files directory under the given name whatever its
     * extension, so keep.png holds JPEG data too and the cache goes by file name alone.
     */
    private File file(String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void imageCacheFindsLoadsAndDeletesJpgFiles() throws Exception {
        file("logo.jpg");
        file("keep.png");
        // The extension is what follows the last dot, and a name with no dot comes back whole.
        assertEquals("jpg", ImageCache.getExtension(new File("a.b.jpg")));
        assertEquals("photo", ImageCache.getExtension(new File("photo")));
        assertTrue(ImageCache.hasFile(activity, "logo", "jpg"));
        assertNull(ImageCache.findFile(activity, "logo", "png"));
        ImageView view = new ImageView(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(parent);
        // loadFileInto answers at once whether the file exists; the drawable arrives later on the
        // main thread, so the loop below advances the main looper 20 ms at a time until it is set.
        assertTrue(ImageCache.loadFileInto(activity, "logo", "jpg", view));
        assertFalse(ImageCache.loadFileInto(activity, "none", "jpg", view));
        TestConnector.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return view.getDrawable() != null;
        });
        // Only .jpg files go; keep.png survives.
        ImageCache.deleteJpgFiles(activity);
        assertFalse(ImageCache.hasFile(activity, "logo", "jpg"));
        assertTrue(ImageCache.hasFile(activity, "keep", "png"));
    }

    @Test
    public void circleViewAndThemedResourcesReadTheirAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleColor, "@android:color/holo_green_dark")
                .addAttribute(R.attr.circleFilled, "false")
                .addAttribute(R.attr.circleRadius, "30px")
                .build();
        CircleView circle = new CircleView(activity, attrs);
        assertEquals(activity.getColor(android.R.color.holo_green_dark), circle.getColor());
        assertEquals(30f, circle.getRadius(), 0);
        circle.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With no limit from the parent the view sizes itself from the radius, 66 px for a radius
        // of 30.
        assertEquals(66, circle.getMeasuredWidth());
        // Reads the same attribute through ThemedResources both as a colour state list and as a
        // drawable; a plain colour resource yields a ColorDrawable.
        TypedArray array = activity.obtainStyledAttributes(attrs, R.styleable.CircleView);
        assertEquals(activity.getColor(android.R.color.holo_green_dark),
                ThemedResources.getColorStateList(activity, array, R.styleable.CircleView_circleColor).getDefaultColor());
        assertTrue(ThemedResources.getDrawable(activity, array, R.styleable.CircleView_circleColor) instanceof ColorDrawable);
        array.recycle();
        // Without attributes the circle falls back to #FF0000.
        assertEquals(Color.parseColor("#FF0000"), new CircleView(activity, null).getColor());
    }

    @Test
    public void updateCheckerComparesTheConnectorsVersionWithTheApps() throws Exception {
        final List<Boolean> answers = new ArrayList<>();
        // Runs one ConnectorServer per version; with app version 16 the expected answers are no
        // update for 56 and an update for 57.
        for (int version : new int[]{56, 57}) {
            ConnectorServer server = new ConnectorServer(0, version);
            server.start();
            try {
                new UpdateChecker(server.url(), "16").checkForUpdate(answers::add);
                // The expected size grows with each server, 1 after 56 and 2 after 57.
                TestConnector.waitFor(() -> answers.size() == (version == 56 ? 1 : 2));
                if (version == 57) {
                    // A cause the connector does not know is refused, which reads as no update.
                    AppLogger.init(activity);
                    new UpdateChecker(server.url(), "15").checkForUpdate(answers::add);
                    TestConnector.waitFor(() -> answers.size() == 3);
                }
            } finally {
                // Stopping in finally frees the port even when a wait fails.
                server.stop();
            }
        }
        assertEquals(Arrays.asList(false, true, false), answers);
    }

    @Test
    public void completionAndDatesKeepTheirContracts() {
        final List<Object> done = new ArrayList<>();
        CompletionTracker none = new CompletionTracker(0);
        none.setCallback(done::add);
        // With zero parts, markAll still fires the callback once.
        none.markAll();
        assertEquals(1, done.size());
        long thirtyDays = 30L * 24 * 3600;
        // Thirty days in seconds is 2,592,000, well inside int; the result must lie more than 30
        // days less a minute ahead, which allows for the time the test takes.
        assertTrue(DateUtils.dateAfter((int) thirtyDays).getTime() - System.currentTimeMillis() > (thirtyDays - 60) * 1000);
    }

    /**
     * Records the request code that PermissionCompat passes to the activity's callback.
     */
    private static class AskingActivity extends Activity implements PermissionCompat.PermissionRequestCallback {
        int asked = -1;

        @Override
        public void onPermissionRequest(int requestCode) {
            asked = requestCode;
        }
    }

    @Test
    public void permissionCompatTellsTheActivityAndAsks() {
        AskingActivity asking = Robolectric.setupActivity(AskingActivity.class);
        PermissionCompat.requestPermissions(asking, new String[]{Manifest.permission.CAMERA}, 7);
        // The activity hears the code, and the platform request carries the same code 7.
        assertEquals(7, asking.asked);
        assertEquals(7, shadowOf(asking).getLastRequestedPermission().requestCode);
    }
}
