package photo.editor.app.core.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drarerix.candy.selfie.activity.EditActivity;

/** Resize dialog's Cancel: closes it, and leaves the editor when it was opened for this tool alone. */
public class ResizeCancelListener implements DialogInterface.OnClickListener {
    public EditActivity editor;
    public AlertDialog dialog;

    public ResizeCancelListener(EditActivity editor, AlertDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog closes before the editor may finish.
        dialog.dismiss();
        // In single-tool mode this leaves the editor.
        editor.finishIfEdited();
    }
}
