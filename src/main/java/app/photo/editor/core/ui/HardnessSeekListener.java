package app.photo.editor.core.ui;

import android.content.Context;
import android.widget.SeekBar;

import com.drarerix.candy.selfie.fragment.StickerFragment;

/** Eraser brush hardness: sets it on the eraser and keeps it in the "setting" prefs. */
public class HardnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public StickerFragment fragment;

    public HardnessSeekListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.stickerEraserView != null) {
            fragment.stickerEraserView.setHardness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("hardness", seekBar.getProgress()).apply();
    }
}
