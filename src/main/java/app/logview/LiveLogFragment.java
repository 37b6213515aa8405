/*
 * Shows log messages live: the fragment is the logger's sink while it exists, and each message it
 * receives is appended to a list adapter on the UI thread. Tapping a row opens a dialog with that
 * line spread over several lines, and the moreLog view opens LogActivity.
 */
package app.logview;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callback.LivenessCallback;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.lib_zennera.androidz.ui.activities.LogActivity;

import app.log.AppLogger;
import app.prefs2.AppPreferences;
import app.util2.DialogManager;
import app.util2.DisplayUtils;

public class LiveLogFragment extends Fragment implements LivenessCallback<AppLogger.Level, String>, AdapterView.OnItemClickListener, View.OnClickListener {

/**
 * Holds every line received since onCreate; it belongs to the fragment, not the view, so a
 * ListView rebuilt by onCreateView shows the same lines again.
 */
private ArrayAdapter<String> adapter;

public static LiveLogFragment newInstance() {
    final LiveLogFragment fragment = new LiveLogFragment();
    return fragment;
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppLogger.init(getActivity());
    // The sink is registered before the adapter exists, which is why onResult checks the adapter
    // for null.
    AppLogger.getInstance().setSink(this);
    adapter = new ArrayAdapter<String>(getActivity(), R.layout.adapter_simple_text, R.id.textView);

}

@Override
public void onDestroy() {
    super.onDestroy();
    // Releases the sink set in onCreate, so the logger keeps no destroyed fragment.
    AppLogger.getInstance().removeSink(this);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    final View v =  inflater.inflate(R.layout.fragment_live_log, container, false);
    v.findViewById(R.id.moreLog).setOnClickListener(this);
    final ListView logList = v.findViewById(R.id.list_log);
    logList.setOnItemClickListener(this);
    final TextView textView =  v.findViewById(R.id.textView);
    textView.setTextColor(Color.parseColor("#ffffff"));
    textView.setBackgroundColor(DisplayUtils.getColorOrDefault(AppPreferences.getInstance().getColor1(),"FF30807C"));
    logList.setBackgroundColor(DisplayUtils.getColorOrDefault(AppPreferences.getInstance().getColor1(),"FF4EAD68"));


    logList.setAdapter(adapter);
    return v;
}

@Override
public void onClick(View v) {
    LogActivity.start(getActivity(),"whereismystaff");
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final DialogManager dialogManager = new DialogManager(getActivity());
    // Strips quotes and backslashes and breaks the line after { and each comma and before }, so
    // {"a":1,"b":2} shows as {, then a:1, and b:2 each on a tabbed line, then }. The inserted
    // newlines and tabs are control characters, so the later backslash removal leaves them alone.
    final String entry = adapter.getItem(position).replace("\"","").replace("{","{\n\t").replace("\\","").replace(",",",\n\t").replace("}","\n}");
    // Positions are zero-based, so the first row is titled Log line : 1.
    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage( entry).setTitle("Log line : "+(position+ 1)).create();
    dialogManager.showDialog(dialog);
}

@Override
public void onResult(AppLogger.Level level, final String msg) {
    // A message that arrives while the fragment has no activity is dropped, not queued.
    if (getActivity() != null){
        // The logger may call back off the main thread, but the adapter and its ListView must be
        // changed on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null){
                    adapter.add(msg);
                }
            }
        });
    }

}
}
