package photo.editor.app.core.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.drarerix.candy.selfie.activity.EditActivity;

/** Resize dialog's OK: scales the current photo to the typed size and pushes it; an empty or zero size leaves it. */
public class ResizeConfirmListener implements DialogInterface.OnClickListener {
    public EditActivity editor;
    public EditText edtWidth;
    public EditText edtHeight;
    public AlertDialog dialog;

    public ResizeConfirmListener(EditActivity editor, EditText edtWidth, EditText edtHeight, AlertDialog dialog) {
        this.editor = editor;
        this.edtWidth = edtWidth;
        this.edtHeight = edtHeight;
        this.dialog = dialog;
    }

    /** The number in a size field (digits only, at most 4), 0 when it is empty. */
    static int readSize(EditText field) {
        String text = field.getText().toString();
        // Integer.parseInt throws on anything that is not digits.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Both sizes are read before the dialog is dismissed.
        int width = readSize(edtWidth);
        int height = readSize(edtHeight);
        dialog.dismiss();
        // This check also keeps createScaledBitmap from getting a zero size, which it rejects.
        if (width > 0 && height > 0) {
            editor.pushHistory(Bitmap.createScaledBitmap(editor.currentBitmap, width, height, true));
        }
    }
}
