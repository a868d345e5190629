/*
 * Passes each progress change of the hardness slider to the draw view's eraser hardness and to its
 * percent label.
 */
package app.editor.main.core.editing;

import android.widget.SeekBar;

import app.editor.main.core.widget.listener.SeekBarChangeListener;

import com.drarerix.candy.selfie.fragment.DrawImageFragment;

/** Eraser hardness slider of the Draw screen (0..100 %). */
public class BrushHardnessListener extends SeekBarChangeListener {

    private final DrawImageFragment fragment;

    public BrushHardnessListener(DrawImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        // The value from progressToValue is truncated to a whole number, so the view and the label
        // get the same figure.
        int hardness = (int) fragment.progressToValue(progress, 0, 100);
        fragment.drawView.setHardnessEraser(hardness);
        fragment.tvAmountHardness.setText(hardness + " %");
    }
}
