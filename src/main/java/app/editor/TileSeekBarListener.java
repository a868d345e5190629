package app.editor;

import android.widget.SeekBar;

/** The dispersion slider: sets the value of the current tool (1 stretch .. 5 blur) on the view. */
public class TileSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final TileEditFragment fragment;

    public TileSeekBarListener(TileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // leaving Direction, the next tool's setMax(100) clamps the bar before its mode is set: no new direction
        if (fragment.currentMode == 3 && seekBar.getMax() != 360) {
            return;
        }
        // Any mode other than 1 to 4 is treated as blur.
        switch (fragment.currentMode) {
            case 1:
                fragment.stretchValue = progress;
                fragment.tileView.setTranslate(progress);
                break;
            case 2:
                fragment.sizeValue = progress;
                fragment.tileView.setTileSize(progress);
                break;
            case 3:
                fragment.directionValue = progress;
                // Only reached while the bar's max is 360, so the value is an angle from 0 to 360.
                fragment.tileView.setDirection(progress);
                break;
            case 4:
                fragment.fadeValue = progress;
                fragment.tileView.setFade(progress);
                break;
            default:
                fragment.blurValue = progress;
                fragment.tileView.setBlur(progress);
                break;
        }
        // Modes 1 to 3 (stretch, size, direction) pass true; fade and blur pass false.
        fragment.updateCountLabel(progress, fragment.currentMode <= 3);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
