/*
 * Starts a ZXing scan through IntentIntegrator with the app's capture activity; the scan result is
 * delivered back to the parent activity's onActivityResult.
 */
package app.util2;

import android.app.Activity;

import com.zennera.wheresmystaff.ui.activities.CaptureActivityAnyOrientation;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * A util class to handle QR Code Scan requests.
 * */
public class QrScanLauncher {
    /**
     * Shows the given prompt on the scanner screen, beeps when a code is read, and initiateScan
     * launches the capture activity.
     */
    public static void startScan(Activity parentActivity , String message){
        IntentIntegrator integrator = new IntentIntegrator(parentActivity);
        integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        integrator.setBeepEnabled(true);
        integrator.setPrompt(message);
        integrator.initiateScan();
    }
}
