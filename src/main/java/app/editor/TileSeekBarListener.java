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
        TileEditFragment f = fragment;
        // leaving Direction, the next tool's setMax(100) clamps the bar before its mode is set: no new direction
        if (f.currentMode == 3 && seekBar.getMax() != 360) {
            return;
        }
        switch (f.currentMode) {
            case 1:
                f.stretchValue = progress;
                f.tileView.setTranslate(progress);
                break;
            case 2:
                f.sizeValue = progress;
                f.tileView.setTileSize(progress);
                break;
            case 3:
                f.directionValue = progress;
                f.tileView.setDirection(progress);
                break;
            case 4:
                f.fadeValue = progress;
                f.tileView.setFade(progress);
                break;
            default:
                f.blurValue = progress;
                f.tileView.setBlur(progress);
                break;
        }
        f.updateCountLabel(progress, f.currentMode <= 3);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
