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
    public EditText edtWidth;
    public Activity activity;
    public EditText edtHeight;

    public ResizeWidthWatcher(EditActivity editor, EditText edtWidth, Activity activity, EditText edtHeight) {
        this.editor = editor;
        this.edtWidth = edtWidth;
        this.activity = activity;
        this.edtHeight = edtHeight;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int width = ResizeConfirmListener.readSize(edtWidth);
        if (updating || width == 0) {
            return;
        }
        updating = true;
        edtHeight.setText(String.valueOf(Math.max(1, Math.round(width / editor.aspectRatio))));
        updating = false;
    }
}
