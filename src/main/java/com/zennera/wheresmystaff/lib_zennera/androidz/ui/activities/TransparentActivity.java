/*
 * Shows a dialog saying location is off and offering to open the system location settings. The
 * activity exists only to host this dialog.
 */
package com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennera.wheresmystaff.R;

public class TransparentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        new AlertDialog.Builder(this).setTitle("Location Turned Off")
                .setMessage("To continue please enable the location again")
                .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the location source settings. The button also dismisses the
                        // dialog, which finishes this activity.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton("Cancel", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal, whether by Enable, Cancel or backing out, ends the
                        // activity, so nothing is left on screen behind the dialog.
                        finish();
                    }
                }).show();
    }

}
