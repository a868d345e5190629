/*
 * Passes the slider's progress on as the bitmap alpha of the overlay held as currentSticker.
 */
package sticker.overlay;

import android.widget.SeekBar;

/** The opacity (0..255) of the selected overlay. */
public class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
    private final OverlayFragment fragment;

    public OpacitySeekListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without a selected overlay the move is ignored. StickerChangeListener sets this slider
        // from getBitmapAlpha whenever an overlay becomes selected.
        if (fragment.currentSticker != null) {
            fragment.currentSticker.setBitmapAlpha(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
