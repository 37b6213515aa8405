/*
 * A base activity that receives NFC tag scans and passes each tag's ID to a subclass. onCreate
 * fetches the device's NFC adapter and handles the launching intent. While the activity is
 * resumed, foreground dispatch routes NDEF, tech and tag discoveries back to this same activity
 * through onNewIntent. handleIntent filters by action, turns the tag ID bytes into a lowercase hex
 * string and calls onTagDiscovered. Every NFC step is skipped when the device has no adapter.
 */
package com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util2.NetworkUtils;

public abstract class NfcActivity extends AppCompatActivity {

    private static String TAG = NfcActivity.class.getSimpleName();
    protected static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    // NFC Support vars
    private NfcAdapter nfcAdapter;

    private Handler handler;

    // Activity to implement this and do something with he data
    // Intent is passed because it contained data that was used to trigger the activity
    public abstract void onTagDiscovered(Intent intent, Tag tag, String tagIdData, String action);

    /**
     * Intents that carry none of the three NFC discovery actions are ignored.
     */
    private void handleIntent(Intent intent) {
        if (isNfcSupported()) {
            String action = intent.getAction();

            if (action != null && (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)
                    || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                    || action.equals(NfcAdapter.ACTION_TAG_DISCOVERED))) {

                Log.e("NFC", "Received a tag");
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                StringBuilder tagId = new StringBuilder();
                // Each byte is written as two uppercase hex digits and a space; the spaces are
                // then removed and the result lowercased. For example, bytes 0x04 and 0xA1 give
                // "04 A1 " and then "04a1".
                for (byte each : tag.getId()) {
                    tagId.append(String.format("%02X ", each));
                }
                tagId = new StringBuilder(tagId.toString().replaceAll("\\s+", "").toLowerCase());
                onTagDiscovered(intent, tag, tagId.toString(), action);
            }
        }
    }

    public boolean isNfcSupported() {
        return nfcAdapter != null;
    }

    public boolean isNfcEnabled() {
        return isNfcSupported() && nfcAdapter.isEnabled();
    }

    public void enableNfcForeground(Activity activity, NfcAdapter adapter) {
        if (isNfcSupported()) {
            // The intent targets this activity's own class with SINGLE_TOP, so a scan while it is
            // on top arrives in onNewIntent instead of starting a new instance.
            Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_MUTABLE is requested, passed through NetworkUtils.pendingIntentFlags, because
            // the system fills the tag extras into this intent when it fires.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    activity.getApplicationContext(),
                    0, intent,
                    NetworkUtils.pendingIntentFlags(PendingIntent.FLAG_MUTABLE));

            IntentFilter[] intentFilter = new IntentFilter[]{new IntentFilter(),
                    new IntentFilter(), new IntentFilter()};
            // An empty tech list is passed along with the three filters.
            String[][] techList = new String[][]{};

            intentFilter[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
            intentFilter[0].addCategory(Intent.CATEGORY_DEFAULT);

            intentFilter[1].addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
            intentFilter[1].addCategory(Intent.CATEGORY_DEFAULT);

            intentFilter[2].addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
            intentFilter[2].addCategory(Intent.CATEGORY_DEFAULT);

            try {
                // Only the NDEF filter is limited to text/plain data. A malformed type is rethrown
                // as an unchecked exception.
                intentFilter[0].addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("Check your mime type.");
            }
            adapter.enableForegroundDispatch(activity, pendingIntent, intentFilter, techList);
        }
    }

    public void disableNfcForeground(Activity activity, NfcAdapter adapter) {
        if (isNfcSupported())
            adapter.disableForegroundDispatch(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter must be fetched before handleIntent runs, because handleIntent checks it. It
        // is null on devices without NFC.
        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        handler = new Handler();

        handleIntent(getIntent());

        if (!isNfcSupported())
            Log.e(TAG, "Phone Does Not Support NFC");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        // Foreground dispatch is turned off before the pause completes and turned on again after
        // resume, matching the time the activity is in front.
        disableNfcForeground(this, nfcAdapter);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableNfcForeground(this, nfcAdapter);
    }


}
