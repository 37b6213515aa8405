/*
 * Picks the screen at launch and routes events to it: an unfinished tutorial hands off to
 * HelpActivity, otherwise the sign-in state chooses the login or check-in screen. The two show
 * methods each clear the other presenter, and location, NFC tags, scan results and the menu go to
 * whichever presenter is set. Reactions to server replies are wired by assigning callbacks on the
 * shared AppService instance, so each assignment replaces whatever was set before.
 */
package com.zennera.wheresmystaff.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities.NfcLocationActivity;
import com.zennera.wheresmystaff.services.ShiftNotificationReceiver;
import com.zennera.wheresmystaff.ui.builders.NotificationFragmentBuilder;

import java.util.List;

import app.adapter.EmployeeLogAdapter;
import app.auth.AuthService;
import app.callback.Callback;
import app.callback.LivenessCallback;
import app.check.CheckType;
import app.check.SyncOperation;
import app.model.Employee;
import app.model.LogEntry;
import app.network.ApiResponse;
import app.prefs.PropertyPreference;
import app.service.AppService;
import app.state.CheckInState;
import app.ui.DialogHelper;
import app.util2.DialogManager;
import app.util2.PermissionUtils;
import bindings.CheckInBinding;
import bindings.ViewHolder;
import notification.FragmentHost;
import presenters.CheckInPresenter;
import presenters.LoginPresenter;

/**
 * The launcher: the tutorial on first run, then the login screen, or the check-in screen once
 * signed in.
 */
public class MainActivity extends NfcLocationActivity {
    private LoginPresenter login;
    private CheckInPresenter checkIn;
    private DialogManager dialogs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthService.init(this);
        dialogs = new DialogManager(this);
        // With the tutorial unfinished, the activity closes itself and returns before any layout
        // or callback is set up.
        if (!PropertyPreference.getInstance().getBoolean("isTutorialFinished", false)) {
            startActivity(new Intent(this, HelpActivity.class));
            finish();
            return;
        }
        // Every employee update re-plans the shift alarms, whichever screen is showing.
        AppService.getInstance().callbacks.employeeUpdate = new Callback<ApiResponse<Employee>>() {
            @Override
            public void onResult(ApiResponse<Employee> result) {
                ShiftNotificationReceiver.scheduleAllAlarms(MainActivity.this);
            }
        };
        if (AppService.getInstance().getAuth().isSignedIn()) {
            showCheckIn();
        } else {
            showLogin();
        }
    }

    private void showLogin() {
        // Clearing the other presenter makes menu, location, tag and scan handling treat this as
        // the login screen.
        checkIn = null;
        setContentView(R.layout.activity_login);
        login = new LoginPresenter(this, new ViewHolder(findViewById(R.id.main_view)));
        // A successful sign-in schedules the alarms and swaps to check-in inside this same
        // activity; a failure only shows a toast and stays on login.
        AppService.getInstance().callbacks.signIn = new Callback<ApiResponse<Employee>>() {
            @Override
            public void onResult(ApiResponse<Employee> result) {
                if (result.success) {
                    ShiftNotificationReceiver.scheduleAllAlarms(MainActivity.this);
                    showCheckIn();
                } else {
                    Toast.makeText(MainActivity.this, R.string.bad_login_result, Toast.LENGTH_SHORT).show();
                }
            }
        };
        login.processIntentLater();
        // Rebuilds the options menu, which onCreateOptionsMenu picks by whether checkIn is set.
        invalidateOptionsMenu();
    }

    private void showCheckIn() {
        login = null;
        setContentView(R.layout.activity_check_in);
        checkIn = new CheckInPresenter(this, new CheckInBinding(findViewById(R.id.main_view)));
        checkIn.setCallback(new Callback<View>() {
            @Override
            public void onResult(View view) {
                checkIn.checkByMode();
            }
        });
        final Callback<CheckInState> states = new Callback<CheckInState>() {
            @Override
            public void onResult(CheckInState state) {
                // Each state change shows its message in a notification bar placed into the
                // notification container, entering with the presenter's animation.
                new NotificationFragmentBuilder(new FragmentHost(getSupportFragmentManager(), R.id.notification_container))
                        .setMessage(getString(state.getMessageResId()))
                        .setEnterAnimation(checkIn.getEnterAnimation())
                        .display();
            }
        };
        checkIn.setStateListener(states);
        AppService.getInstance().checkCallbacks.checkFailed = new LivenessCallback<CheckType, SyncOperation>() {
            @Override
            public void onResult(CheckType type, SyncOperation result) {
                // A failed check is shown to the user through the same path as a cancelled task.
                states.onResult(CheckInState.TASK_CANCELLED);
            }
        };
        // Shared by employee and admin errors: a toast, then a fresh MainActivity whose onCreate
        // again picks the screen from the sign-in state, while this instance finishes.
        Callback<Void> signedOut = new Callback<Void>() {
            @Override
            public void onResult(Void value) {
                Toast.makeText(MainActivity.this, R.string.signed_out, Toast.LENGTH_LONG).show();
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                finish();
            }
        };
        AppService.getInstance().checkCallbacks.employeeError = signedOut;
        AppService.getInstance().checkCallbacks.adminError = signedOut;
        // Status, employee data and tags are requested each time this screen is built.
        checkIn.refreshStatus();
        AppService.getInstance().updateEmployee();
        AppService.getInstance().updateTags();
        DialogHelper.showIfNeeded(dialogs, this, 1, 0, false);
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        // Listeners are released only when the check-in screen was the last one shown.
        if (checkIn != null) {
            checkIn.unregisterListeners();
        }
        super.onDestroy();
    }

    private void showRecords() {
        // Two steps: the user picks a date range, then the records between its first and second
        // dates are fetched and listed in a dialog with no item click handling.
        DialogHelper.showDateRangePicker(getSupportFragmentManager(), new Callback<Pair<String, String>>() {
            @Override
            public void onResult(Pair<String, String> range) {
                AppService.getInstance().fetchRecordsBetween(range.first, range.second, new Callback<ApiResponse<List<LogEntry>>>() {
                    @Override
                    public void onResult(ApiResponse<List<LogEntry>> result) {
                        EmployeeLogAdapter adapter = new EmployeeLogAdapter(MainActivity.this);
                        adapter.setData(result.data);
                        dialogs.showDialog(new AlertDialog.Builder(MainActivity.this).setAdapter(adapter, null).create());
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(checkIn != null ? R.menu.menu_check_in : R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_records) {
            showRecords();
            return true;
        }
        if (item.getItemId() == R.id.menu_register) {
            startActivity(new Intent(this, RegisterActivity.class));
            return true;
        }
        // Other items go to the login presenter's help handling while login is shown, otherwise to
        // the default handling.
        return login != null ? login.onHelpSelected(item) : super.onOptionsItemSelected(item);
    }

    @Override
    public void onLocationReceived(Location location) {
        // The base class runs first so its own location handling is kept.
        super.onLocationReceived(location);
        if (checkIn != null) {
            checkIn.onLocation(location);
        }
    }

    @Override
    public void onTagDiscovered(Intent intent, Tag tag, String tagIdData, String action) {
        // Tags read while the login screen is showing are ignored.
        if (checkIn != null) {
            checkIn.onNfcTag(tagIdData);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // null means the result did not come from the barcode scanner, so the base class handles
        // it.
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (checkIn != null) {
            // A cancelled scan has no contents and reaches check-in as an empty string.
            checkIn.onQrTag(result.getContents() == null ? "" : result.getContents());
        } else if (login != null && result.getContents() != null) {
            // On login the scanned text is treated as a URI and handled like an incoming link; a
            // cancelled scan is dropped.
            login.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getContents())));
        }
    }

    /**
     * Tells the tracking service that it may now ask for locations.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of fine location sends the broadcast; other permission results change
        // nothing here.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getString(R.string.broadcast_necessary_location_permissions_granted_right_now)));
        }
    }
}
