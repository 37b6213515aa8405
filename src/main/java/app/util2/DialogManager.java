/*
 * Keeps at most one visible dialog per manager, because every show call dismisses the one it last
 * tracked before tracking and showing the new one.
 */
package app.util2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogManager {
    private Dialog dialog;
    private Context context;

    public DialogManager(Context context) {
        this.context = context;
    }

    public void dismiss(){
        if(this.dialog != null)
        this.dialog.dismiss();
    }

    public Dialog showDialog(Dialog dialog){
        try {
            dismiss();
            this.dialog = dialog;
            // If show throws, the exception is only printed, yet the dialog is still tracked and
            // returned.
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
        return dialog;
    }

    public void showProgress(String message){
        dismiss();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        // Not cancelable, so the user cannot close it; only dismiss() or a later show call removes
        // it.
        dialog.setCancelable(false);
        this.dialog = dialog;
        dialog.show();
    }

}
