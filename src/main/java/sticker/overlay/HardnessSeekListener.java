/*
 * Passes the slider's progress on as the hardness of the fragment's eraser brush.
 */
package sticker.overlay;

import android.widget.SeekBar;

/** The hardness of the eraser's brush edge. */
public class HardnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final OverlayFragment fragment;

    public HardnessSeekListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // eraserView may be null when no eraser is set up. The value is then dropped, not kept
        // until one exists.
        if (fragment.eraserView != null) {
            fragment.eraserView.setHardness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
