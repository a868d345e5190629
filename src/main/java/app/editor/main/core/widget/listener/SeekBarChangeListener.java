/*
 * Fits SeekBar.OnSeekBarChangeListener to a single method: progress changes go to the abstract
 * onProgressUpdated with the same arguments. The start and stop of a drag are ignored, so
 * subclasses implement only that one method.
 */
package app.editor.main.core.widget.listener;

import android.widget.SeekBar;

/** SeekBar listener that only needs the progress changes. */
public abstract class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    public abstract void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        onProgressUpdated(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
