/*
 * Looks up the login screen's views once under the given root and also keeps the root, so a
 * presenter reaches the whole screen and its key field, submit button and QR button through final
 * fields.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zennera.wheresmystaff.R;

/**
 * Views of the login screen.
 */
public class ViewHolder {
    public final View root;
    public final View container;
    public final View logo;
    public final EditText keyInput;
    public final Button submitButton;
    public final View qrButton;

    public ViewHolder(View root) {
        this.root = root;
        this.container = root.findViewById(R.id.container);
        this.logo = root.findViewById(R.id.logo);
        this.keyInput = root.findViewById(R.id.et_key);
        this.submitButton = root.findViewById(R.id.bt_submit);
        this.qrButton = root.findViewById(R.id.btn_qr);
    }
}
