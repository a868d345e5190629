/*
 * Maps slider progress to an eraser size and passes it to the draw view and the label. The preview
 * circle gets half of that size as its radius, so the size is a diameter. A drag's start and stop
 * show and hide the circle.
 */
package app.editor.main.core.editing;

import android.widget.SeekBar;

import com.drarerix.candy.selfie.fragment.DrawImageFragment;

/** Eraser size slider of the Draw screen (0..128 px); the size circle shows while it is dragged. */
public class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {

    private final DrawImageFragment fragment;

    public BrushSizeListener(DrawImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With a result of 40, the eraser is 40, the label reads "40 px" and the circle radius is
        // 20.
        float size = fragment.progressToValue(progress, 0, 128);
        fragment.drawView.setSizeEraser(size);
        fragment.tvAmount.setText((int) size + " px");
        fragment.circleSizePaint.setRadius(size / 2);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(false);
    }
}
