package app.photo.editor.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A dialog showing a spinner while work runs. */
public class LoadingDialog {
    public Dialog dialog;

    public LoadingDialog(Context context) {
        // This only builds the dialog; the caller shows and dismisses it.
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
    }
}
