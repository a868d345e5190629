package app.photo.editor.ui.listener;

import com.drarerix.candy.selfie.fragment.TextFragment;

import app.text.editor.TextData;

/** Shadow blur radius of the selected text, 0..50. */
public class BlurSeekListener extends TextSeekListener {
    public BlurSeekListener(TextFragment fragment) {
        super(fragment, 0f, 50f);
    }

    @Override
    public float get(TextData data) {
        return data.shadowRadius;
    }

    @Override
    public void set(TextData data, float value) {
        data.shadowRadius = value;
        data.shadowState = 1;
    }
}
