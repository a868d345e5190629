/*
 * Passes the slider's progress on as the blur value of the overlay that the fragment holds as
 * currentSticker.
 */
package sticker.overlay;

import android.widget.SeekBar;

/** The blur radius of the selected overlay. */
public class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final OverlayFragment fragment;

    public BlurSeekListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no overlay selected, a move is dropped. StickerChangeListener resets this slider to
        // blurRadius when an overlay is selected.
        if (fragment.currentSticker != null) {
            fragment.currentSticker.setBlurSticker(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
