/*
 * Shows the photo enhanced to the strength of a slider, raising contrast and saturation together.
 * Each slider move rebuilds sourceBitmap from originalBitmap, so steps never stack. Reset shows
 * originalBitmap itself, Cancel leaves the tool, and Done hands the bitmap on screen to
 * EditActivity's history before popping the back stack.
 */
package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.drarerix.candy.selfie.activity.EditActivity;

import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BaseView;
import photo.editor.app.core.utils.BitmapFilters;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Enhance tool: one strength slider of an automatic enhance that raises contrast and saturation
 * with it; reset goes back to originalBitmap; Done pushes the shown photo.
 */
public class EnhanceFragment extends BaseEditFragment<Object, Object> implements BaseView {
    /**
     * Unfiltered base of every slider step and of reset; it must be assigned before either is
     * used.
     */
    public Bitmap originalBitmap;

    public ImageView imageRoot;
    public SeekBar seekStrength;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_enhance;
    }

    @Override
    public void initView() {
        imageRoot = getView().findViewById(R.id.imageRoot);
        imageRoot.setImageBitmap(sourceBitmap);
        seekStrength = getView().findViewById(R.id.seekStrength);
        seekStrength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // At full strength (100) contrast is 1.3 times and saturation 1.5 times.
                float strength = progress / 100f;
                // Always filters originalBitmap, not sourceBitmap, whatever was shown before. At
                // progress 50, strength is 0.5, so contrast is 1.15 and saturation 1.25.
                sourceBitmap = BitmapFilters.colorMatrix(originalBitmap, BitmapFilters.adjust(0, 1 + 0.3f * strength, 1 + 0.5f * strength));
                imageRoot.setImageBitmap(sourceBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        getView().findViewById(R.id.btnReset).setOnClickListener(v -> {
            // Resetting the slider first matters: if progress changes, the listener fires and
            // stores a neutral filtered copy, which the next line then replaces with
            // originalBitmap itself.
            seekStrength.setProgress(0);
            sourceBitmap = originalBitmap;
            imageRoot.setImageBitmap(sourceBitmap);
        });

        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        // Needs the host activity to be an EditActivity, or the cast fails.
        getView().findViewById(R.id.buttonDone).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(sourceBitmap);
            getActivity().getSupportFragmentManager().popBackStack();
        });
    }
}
