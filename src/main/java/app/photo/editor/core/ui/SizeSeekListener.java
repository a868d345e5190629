package app.photo.editor.core.ui;

import android.content.Context;
import android.widget.SeekBar;

import com.drarerix.candy.selfie.fragment.StickerFragment;

/** Eraser brush size: previews the size while dragging and keeps it in the "setting" prefs. */
public class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public StickerFragment fragment;

    public SizeSeekListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.stickerEraserView != null) {
            fragment.stickerEraserView.setSizeEraser(progress);
        }
        fragment.circleSizePaint.setRadius(progress / 2.0F);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(false);
        fragment.getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("size", seekBar.getProgress()).apply();
    }
}
