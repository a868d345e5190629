package photo.editor.app.core.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drarerix.candy.selfie.activity.EditActivity;

/** Resize dialog: a typed height sets the width that keeps the photo's aspect ratio. */
public class ResizeHeightWatcher implements TextWatcher {
    public EditActivity editor;
    public EditText edtHeight;
    public Activity activity;
    public EditText edtWidth;

    public ResizeHeightWatcher(EditActivity editor, EditText edtHeight, Activity activity, EditText edtWidth) {
        this.editor = editor;
        this.edtHeight = edtHeight;
        this.activity = activity;
        this.edtWidth = edtWidth;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int height = ResizeConfirmListener.readSize(edtHeight);
        if (ResizeWidthWatcher.updating || height == 0) {
            return;
        }
        ResizeWidthWatcher.updating = true;
        edtWidth.setText(String.valueOf(Math.max(1, Math.round(height * editor.aspectRatio))));
        ResizeWidthWatcher.updating = false;
    }
}
