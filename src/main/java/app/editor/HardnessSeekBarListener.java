/*
 * Keeps CutEraserFragment's hardness in step with its seek bar. Each change is stored on the
 * fragment, written to the label and forwarded to the listener; on the cut screen it sets the
 * mask's blur radius.
 */
package app.editor;

import android.widget.SeekBar;

/** Hardness bar of CutEraserFragment: shows the value and hands it to the eraser listener. */
public class HardnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final CutEraserFragment fragment;

    public HardnessSeekBarListener(CutEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so setProgress called from code notifies the listener too.
        fragment.hardness = progress;
        fragment.hardnessText.setText(String.valueOf(progress));
        fragment.listener.onHardnessChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
