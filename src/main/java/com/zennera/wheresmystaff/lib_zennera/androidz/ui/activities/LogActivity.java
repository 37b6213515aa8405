/*
 * A screen for viewing, clearing and sending the app's log. Buttons route through onClick.
 * Show/Hide reads the log into a list adapter, and Clear empties the log file and the list. Send
 * reads the log, optionally adds device details and typed feedback, and hands the result to an
 * email intent. Tapping a list line opens a dialog with that line reformatted for reading. The
 * title comes from the appName extra that start puts in the intent.
 */
package com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.log.AppLogger;
import app.util2.DeviceInfo;
import app.util2.DialogManager;
import app.util2.IntentUtils;

import app.callback.Callback;

import com.zennera.wheresmystaff.R;

import java.util.Scanner;

import app.views.LogViews;

public class LogActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayAdapter<String> adapter;
    private LogViews binding;

    /**
     * Views can be changed only on the UI thread. Posting the change lets the log callback call
     * this whichever thread it runs on.
     */
    private void setProgressVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void sendLog() {
        setProgressVisible(true);
        // The logger is initialised with this activity before its shared instance is used.
        AppLogger.init(this);
        AppLogger.getInstance().readLog(0, new Callback<String>() {
            @Override
            public void onResult(String data) {
                setProgressVisible(false);
                // Device details go ahead of the log text. Feedback, if any was typed, goes ahead
                // of both, so the body reads feedback, then phone information, then log.
                if (binding.phoneInfoCheckBox.isChecked())
                    data = "Phone Information : \n" + DeviceInfo.getDeviceInfo(false) + "\n\nLog Start : " + data;
                String message = data;
                if (binding.feedbackText.getText().length() > 0)
                    message = "Feedback :\n" + binding.feedbackText.getText().toString() + "\n\n" + data;
                Intent intent = IntentUtils.createEmailIntent("support@sample-company.example", "Sample App Log", message, "Sample Company");
                startActivityForResult(intent, 5761);
            }
        });
    }

    private void toggleLogView() {
        // The list's visibility serves as the toggle state, and the button text and list contents
        // follow it.
        if (binding.logList.getVisibility() == View.GONE) {
            binding.logList.setVisibility(View.VISIBLE);
            binding.showButton.setText("Hide");
            binding.progressBar.setVisibility(View.VISIBLE);
            AppLogger.getInstance().readLog(30, new Callback<String>() {
                @Override
                public void onResult(String data) {
                    binding.progressBar.setVisibility(View.GONE);
                    // Each line of the returned text becomes one list row.
                    Scanner scanner = new Scanner(data);
                    while (scanner.hasNextLine()) {
                        adapter.add(scanner.nextLine());
                    }
                }
            });
        } else {
            binding.showButton.setText("Show");
            binding.logList.setVisibility(View.GONE);
            // Emptying the list on hide means the next Show reads the log again instead of
            // appending the same lines twice.
            adapter.clear();
        }
    }

    /**
     * Starts the log screen.
     *
     * @param activity the context to start it from
     * @param title    the app name shown on the screen
     */
    public static void start(Context activity, String title) {
        Intent intent = new Intent(activity, LogActivity.class);
        intent.putExtra("appName", title);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                String message = (AppLogger.getInstance().clear()) ? "Log file cleared" : "failed";
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                // After the file is cleared, the list is emptied and hidden, and the button is
                // reset, so the screen matches the hidden state.
                adapter.clear();
                binding.logList.setVisibility(View.GONE);
                binding.showButton.setText("Show");
                break;
            case R.id.send:
                sendLog();
                break;
            case R.id.show:
                toggleLogView();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        binding = new LogViews(findViewById(R.id.main_view));
        binding.clearButton.setOnClickListener(this);
        binding.showButton.setOnClickListener(this);
        binding.logList.setOnItemClickListener(this);
        binding.sendButton.setOnClickListener(this);
        // The adapter has to exist before any click can reach toggleLogView or onItemClick, which
        // both use it.
        adapter = new ArrayAdapter<>(LogActivity.this, R.layout.adapter_simple_text, R.id.textView);
        binding.logList.setAdapter(adapter);
        if (getIntent().getStringExtra("appName") != null) {
            binding.titleText.setText(getIntent().getStringExtra("appName"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        DialogManager manager = new DialogManager(this);
        String data = adapter.getItem(pos);
        // Removes quotes and backslashes, and breaks the line after opening braces and commas and
        // before closing braces. For example, {"a":1,"b":2} becomes four lines: {, then a:1, and
        // b:2 each tab-indented, then }.
        data = data.replace("\"", "").replace("{", "{\n\t").replace("\\", "").replace(",", ",\n\t").replace("}", "\n}");
        // The title numbers lines from 1, while the adapter position starts at 0.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(data).setTitle("Log line : " + (pos + 1)).create();
        manager.showDialog(dialog);
    }

}
