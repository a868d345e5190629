package app.photo.editor.ui.listener;

import com.drarerix.candy.selfie.fragment.TextFragment;

import app.text.editor.TextData;

/** Stroke width of the selected text, 0..20 px. */
public class AmountSeekListener extends TextSeekListener {
    public AmountSeekListener(TextFragment fragment) {
        super(fragment, 0f, 20f);
    }

    @Override
    public float get(TextData data) {
        return data.strokeWidth;
    }

    @Override
    public void set(TextData data, float value) {
        data.strokeWidth = value;
    }
}
