/*
 * Supplies TextSeekListener with the sticker's opacity field, which TextStickerView later turns
 * into paint alpha as opacity * 255 / 100.
 */
package app.photo.editor.ui.listener;

import com.drarerix.candy.selfie.fragment.TextFragment;

import app.text.editor.TextData;

/** Opacity of the selected text, 0..100. */
public class OpacitySeekListener extends TextSeekListener {
    public OpacitySeekListener(TextFragment fragment) {
        super(fragment, 0f, 100f);
    }

    @Override
    public float get(TextData data) {
        return data.opacity;
    }

    @Override
    public void set(TextData data, float value) {
        // The cast truncates toward zero, so a mapped 99.7 is stored as 99.
        data.opacity = (int) value;
    }
}
