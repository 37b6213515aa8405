/*
 * Checks that the transparent screen shows a dialog as soon as it starts and finishes whichever
 * button is pressed; the positive button also opens the system location settings.
 */
package com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    @Test
    public void enableOpensLocationSettingsAndClosingFinishes() {
        // setupActivity runs the activity through resume, and by then the dialog is already
        // showing, so getLatestDialog returns it.
        TransparentActivity activity = Robolectric.setupActivity(TransparentActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Button handlers can post work to the main looper, so it is drained before the started
        // activity and the finishing state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelFinishes() {
        TransparentActivity activity = Robolectric.setupActivity(TransparentActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
