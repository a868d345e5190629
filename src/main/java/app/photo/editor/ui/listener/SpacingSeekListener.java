/*
 * Supplies TextSeekListener with the letter spacing kept on the data's paint rather than in a
 * field; TextData's writeObject saves it by hand because textPaint is transient.
 */
package app.photo.editor.ui.listener;

import com.drarerix.candy.selfie.fragment.TextFragment;

import app.text.editor.TextData;

/** Letter spacing of the selected text, 0..1 em. */
public class SpacingSeekListener extends TextSeekListener {
    public SpacingSeekListener(TextFragment fragment) {
        super(fragment, 0f, 1f);
    }

    @Override
    public float get(TextData data) {
        return data.textPaint.getLetterSpacing();
    }

    @Override
    public void set(TextData data, float value) {
        data.textPaint.setLetterSpacing(value);
    }
}
