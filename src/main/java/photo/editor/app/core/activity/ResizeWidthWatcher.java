package photo.editor.app.core.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drarerix.candy.selfie.activity.EditActivity;

/** Resize dialog: a typed width sets the height that keeps the photo's aspect ratio. */
public class ResizeWidthWatcher implements TextWatcher {
    /** Set while one watcher writes the other field, so that field's watcher does not answer back. */
    static boolean updating;

    public EditActivity editor;
    /** The field this watcher listens to, and the field it keeps in step. */
    public EditText typedField;
    public EditText otherField;

    public ResizeWidthWatcher(EditActivity editor, EditText edtWidth, Activity activity, EditText edtHeight) {
        this.editor = editor;
        this.typedField = edtWidth;
        this.otherField = edtHeight;
    }

    /** The other field's size for a typed size. */
    int otherSize(int size) {
        // With aspectRatio 1.5, a width of 300 gives round(300 / 1.5) = 200.
        return Math.round(size / editor.aspectRatio);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int size = ResizeConfirmListener.readSize(typedField);
        // An empty or zero field leaves the other field alone. The flag stops the setText below
        // from coming back here in a loop.
        if (updating || size == 0) {
            return;
        }
        updating = true;
        // setText fires the other field's watcher synchronously, while updating is still true. The
        // minimum of 1 covers tiny sizes: with aspectRatio 4, a width of 1 gives round(0.25) = 0,
        // shown as 1.
        otherField.setText(String.valueOf(Math.max(1, otherSize(size))));
        updating = false;
    }
}
