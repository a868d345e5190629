/*
 * Supplies TextSeekListener with the lineSpacing field to read and write; negative values tighten
 * the text, since TextStickerView adds lineSpacing to the font spacing for each line's height.
 */
package app.photo.editor.ui.listener;

import com.drarerix.candy.selfie.fragment.TextFragment;

import app.text.editor.TextData;

/** Line spacing of the selected text, -30..100 px. */
public class LineSeekListener extends TextSeekListener {
    public LineSeekListener(TextFragment fragment) {
        super(fragment, -30f, 100f);
    }

    @Override
    public float get(TextData data) {
        return data.lineSpacing;
    }

    @Override
    public void set(TextData data, float value) {
        data.lineSpacing = value;
    }
}
