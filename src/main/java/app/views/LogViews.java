/*
 * Holds the log screen's views, each looked up by id under the given root once at construction, so
 * callers reuse the final fields instead of searching the layout again. An id that is absent under
 * the root leaves its field null.
 */
package app.views;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennera.wheresmystaff.R;

/**
 * Views of the log screen.
 */
public class LogViews {
    public final ProgressBar progressBar;
    public final CheckBox phoneInfoCheckBox;
    public final EditText feedbackText;
    public final ListView logList;
    public final Button showButton;
    public final Button clearButton;
    public final Button sendButton;
    public final TextView titleText;

    /**
     * The root must already hold the inflated log layout when this runs.
     */
    public LogViews(View root) {
        progressBar = root.findViewById(R.id.progress_bar);
        phoneInfoCheckBox = root.findViewById(R.id.cb_phone_info);
        feedbackText = root.findViewById(R.id.et_feedback);
        logList = root.findViewById(R.id.list_log);
        showButton = root.findViewById(R.id.show);
        clearButton = root.findViewById(R.id.clear);
        sendButton = root.findViewById(R.id.send);
        titleText = root.findViewById(R.id.tv_title);
    }
}
