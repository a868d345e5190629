package app.photo.editor.core.ui;

import android.widget.SeekBar;

import com.drarerix.candy.selfie.fragment.StickerFragment;

import app.photo.editor.core.widget.sticker.view.BitmapStickerView;

/** Sticker skew: a slider's distance from its centre skews the selected sticker, horizontally or vertically by slider. */
public class SkewSeekListener implements SeekBar.OnSeekBarChangeListener {
    /** Progress of a slider at no skew; the ends (0 and twice this) skew by 1, 45 degrees. */
    public static final int CENTRE = 50;
    public StickerFragment fragment;

    public SkewSeekListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BitmapStickerView sticker = fragment.selectedSticker;
        if (sticker == null) {
            return;
        }
        if (seekBar == fragment.sbSkewX) {
            sticker.skewXProgress = progress - CENTRE;
            sticker.skewX = sticker.skewXProgress / (float) CENTRE;
        } else {
            sticker.skewYProgress = progress - CENTRE;
            sticker.skewY = sticker.skewYProgress / (float) CENTRE;
        }
        sticker.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
