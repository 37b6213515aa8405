/*
 * Presenter for the login screen, handling key entry, QR scanning and deep-link login. Submit
 * checks connectivity, then a non-empty key, then starts sign-in through AppService. The QR button
 * launches the scanner only when camera permission is already granted; otherwise it requests it.
 * processIntentLater hands the showcase helper a Runnable that fills the key from the launch
 * intent and clicks submit, so a link goes through the same checks as a manual login.
 */
package presenters;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.ui.activities.HelpActivity;

import bindings.ViewHolder;
import app.service.AppService;
import app.ui.ShowcaseAnimator;
import app.util2.NetworkUtils;
import app.util2.PermissionUtils;
import app.util2.QrScanLauncher;

public class LoginPresenter implements View.OnClickListener {
    private final ViewHolder binding;
    private AppCompatActivity activity;
    private ShowcaseAnimator qrHelper;

    public LoginPresenter(AppCompatActivity activity, ViewHolder binding) {
        this.binding = binding;
        this.activity = activity;
        binding.qrButton.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);
        qrHelper = new ShowcaseAnimator(binding, activity);
    }

    private boolean validateInput() {
        if (binding.keyInput.getText().toString().isEmpty()) {
            Toast.makeText(activity, activity.getResources().getText(R.string.bad_login_result), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    private boolean ensureCameraPermission(Activity activity) {
        if (PermissionUtils.hasCameraPermission(binding.container.getContext())) {
            return true;
        } else {
            // Requests the camera permission with request code 1 and returns false, so scanQr does
            // not start the scanner in this call.
            activity.requestPermissions(new String[] {"android.permission.CAMERA"}, 1);
            return false;
        }
    }

    public void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        String hostName;
        // A URI with both a last path segment and a key query parameter gives that parameter.
        // Otherwise the host is used, so a link with host h, path /p and query key=k gives k, and
        // one without a path gives h.
        if (intent.getData().getLastPathSegment() == null || intent.getData().getQueryParameter("key") == null) {
            hostName = intent.getData().getHost();
        } else {
            hostName = intent.getData().getQueryParameter("key");
        }
        binding.keyInput.setText(hostName);
        // performClick goes through onClick to submitLogin, so the online and empty-key checks
        // still apply.
        binding.submitButton.performClick();
    }

    public boolean onHelpSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_showHelp) {
            // The current activity is finished before the help screen starts, so it is not kept
            // underneath.
            activity.finish();
            activity.startActivity(new Intent(activity, HelpActivity.class));
        }
        // Returns true for every item, including items other than help.
        return true;
    }

    public void scanQr() {
        // Any showing showcase is dismissed before the camera flow starts.
        qrHelper.dismiss();
        if (ensureCameraPermission(activity)) {
            QrScanLauncher.startScan(activity, activity.getString(R.string.log_in_scan_hint));
        }
    }

    public void submitLogin() {
        qrHelper.dismiss();
        // Connectivity is checked before the key, so offline users see only the connection toast.
        if (!NetworkUtils.isOnline(activity)) {
            Toast.makeText(activity, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        if (validateInput()) {
            AppService.getInstance().signIn(binding.keyInput.getText().toString());
        }
    }

    public void processIntentLater() {
        // The intent is read only when the showcase helper runs this Runnable, so its timing
        // depends on ShowcaseAnimator.
        qrHelper.show(
                new Runnable() {
                    public void run() {
                        handleIntent(activity.getIntent());
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        // Only the submit and QR buttons are routed; other view ids do nothing.
        switch (view.getId()) {
            case R.id.bt_submit:
                submitLogin();
                break;
            case R.id.btn_qr:
                scanQr();
                break;
        }
    }
}
