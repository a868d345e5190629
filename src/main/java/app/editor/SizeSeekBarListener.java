package app.editor;

import android.widget.SeekBar;

/** Size bar of CutEraserFragment: shows the value and hands it to the eraser listener. */
public class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final CutEraserFragment fragment;

    public SizeSeekBarListener(CutEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for code-set progress as well, so the stored size always matches the bar.
        fragment.size = progress;
        fragment.sizeText.setText(String.valueOf(progress));
        // The listener must exist before the bar first changes, even from code.
        fragment.listener.onSizeChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
