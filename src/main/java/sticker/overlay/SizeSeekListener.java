/*
 * Passes the slider's progress on as the eraser's brush size, and shows a preview circle while the
 * thumb is dragged.
 */
package sticker.overlay;

import android.widget.SeekBar;

/** The eraser's brush size; the circle shows it while the slider moves. */
public class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final OverlayFragment fragment;

    public SizeSeekListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The preview is updated even when there is no eraser. Its radius is half the progress, so
        // progress 40 draws a circle of radius 20 whose diameter matches the size value.
        fragment.sizeCircle.setRadius(progress / 2f);
        if (fragment.eraserView != null) {
            fragment.eraserView.setSizeEraser(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The circle shows only between touch start and touch stop.
        fragment.sizeCircle.setShow(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.sizeCircle.setShow(false);
    }
}
