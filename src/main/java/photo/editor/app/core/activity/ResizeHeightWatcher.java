package photo.editor.app.core.activity;

import android.app.Activity;
import android.widget.EditText;

import com.drarerix.candy.selfie.activity.EditActivity;

/** Resize dialog: a typed height sets the width that keeps the photo's aspect ratio. */
public class ResizeHeightWatcher extends ResizeWidthWatcher {

    public ResizeHeightWatcher(EditActivity editor, EditText edtHeight, Activity activity, EditText edtWidth) {
        super(editor, edtHeight, activity, edtWidth);
    }

    @Override
    int otherSize(int size) {
        // This mirrors ResizeWidthWatcher: with aspectRatio 1.5, a height of 200 gives a width of
        // 300.
        return Math.round(size * editor.aspectRatio);
    }
}
