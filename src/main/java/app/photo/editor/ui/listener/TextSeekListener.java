package app.photo.editor.ui.listener;

import android.widget.SeekBar;

import com.drarerix.candy.selfie.fragment.TextFragment;

import app.text.editor.TextData;
import app.text.editor.TextStickerView;

/** A seek bar (0..100) that sets one property of the selected text sticker, mapped onto [min, max]. */
public abstract class TextSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextFragment fragment;
    private final float min;
    private final float max;

    public TextSeekListener(TextFragment fragment, float min, float max) {
        this.fragment = fragment;
        this.min = min;
        this.max = max;
    }

    /**
     * Read back so that a progress set by code can be compared with the stored value.
     */
    public abstract float get(TextData data);

    public abstract void set(TextData data, float value);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextStickerView view = fragment.selectedTextView;
        // A set by code that only shows the stored value (on selection) leaves the value as it is.
        if (view == null || !fromUser && (int) fragment.toProgress(get(view.getTextData()), min, max) == progress) {
            return;
        }
        set(view.getTextData(), fragment.fromProgress(progress, min, max));
        // Changing the data does not redraw the sticker by itself.
        view.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
