package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BaseView;
import photo.editor.app.core.utils.BitmapFilters;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Adjust tool: brightness, contrast and saturation sliders, each starting in the middle ("no
 * change"); the preview follows them and Done applies them to the photo. Opened with "sticker" as
 * first argument it works on the selected sticker and hands the result back to it.
 */
public class AdjustFragment extends BaseEditFragment<Object, Object> implements BaseView {

    public ImageView imageRoot;
    public SeekBar seekBrightness;
    public SeekBar seekContrast;
    public SeekBar seekSaturation;
    public Bitmap bitmap;

    public static AdjustFragment newInstance(String param1, String param2) {
        AdjustFragment fragment = new AdjustFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_adjust;
    }

    @Override
    public void initView() {
        // The preview starts as the untouched source, so Done before any slider moves pushes the
        // photo unchanged.
        bitmap = sourceBitmap;
        imageRoot = getView().findViewById(R.id.imageRoot);
        imageRoot.setImageBitmap(bitmap);
        seekBrightness = getView().findViewById(R.id.seekBrightness);
        seekContrast = getView().findViewById(R.id.seekContrast);
        seekSaturation = getView().findViewById(R.id.seekSaturation);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            // Every change filters sourceBitmap, never the last result, so moves don't add up. For
            // example, sliders at 130, 150 and 50 give brightness +30, contrast 1.5 and saturation
            // 0.5.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each slider runs 0..200 with 100 as no change: brightness -100..100 added to the
                // channels, contrast and saturation 0..2 times.
                bitmap = BitmapFilters.colorMatrix(sourceBitmap, BitmapFilters.adjust(seekBrightness.getProgress() - 100,
                        seekContrast.getProgress() / 100f, seekSaturation.getProgress() / 100f));
                imageRoot.setImageBitmap(bitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // One listener serves all three sliders and reads all three, so moving one keeps the other
        // two settings.
        seekBrightness.setOnSeekBarChangeListener(listener);
        seekContrast.setOnSeekBarChangeListener(listener);
        seekSaturation.setOnSeekBarChangeListener(listener);

        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        // Done pushes whatever the preview last showed.
        getView().findViewById(R.id.buttonDone).setOnClickListener(v -> {
            pushResult(bitmap);
        });
    }
}
