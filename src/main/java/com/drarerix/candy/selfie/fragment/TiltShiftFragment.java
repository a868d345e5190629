package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.drarerix.candy.selfie.activity.EditActivity;

import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BaseView;
import photo.editor.app.core.utils.BitmapFilters;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Tilt-shift tool: the photo stays sharp in a horizontal band (a quarter of its height) that a
 * finger moves up and down on the preview, and is blurred outside it; a slider sets the blur.
 */
public class TiltShiftFragment extends BaseEditFragment<Object, Object> implements BaseView {

    public ImageView imageRoot;
    public SeekBar seekBlur;
    /** The whole photo blurred at the slider's strength. */
    public Bitmap blurred;
    /** Centre of the sharp band, in photo pixels. */
    public float bandY;
    public Bitmap bitmap;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tilt_shift;
    }

    @Override
    public void initView() {
        imageRoot = getView().findViewById(R.id.imageRoot);
        seekBlur = getView().findViewById(R.id.seekBlur);
        // The band starts in the middle of the photo.
        bandY = sourceBitmap.getHeight() / 2f;
        // The blur is computed once per slider value. drawBand reuses it, so moving the band does
        // not blur again.
        blurred = BitmapFilters.blur(sourceBitmap, seekBlur.getProgress());
        drawBand();

        imageRoot.setOnTouchListener((view, event) -> {
            // The touch is taken back through the preview's fit into photo pixels.
            Matrix inverse = new Matrix();
            // The image matrix maps photo pixels to the view. Its inverse takes the touch back
            // into the photo.
            imageRoot.getImageMatrix().invert(inverse);
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            // Only y matters because the band spans the full width. A y outside the photo leaves
            // the whole preview blurred.
            bandY = point[1];
            drawBand();
            // Returning true keeps the move events coming after the first touch.
            return true;
        });
        seekBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Blurs again on every progress change, including changes not made by the user.
                blurred = BitmapFilters.blur(sourceBitmap, progress);
                drawBand();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        getView().findViewById(R.id.buttonDone).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(bitmap);
            getActivity().getSupportFragmentManager().popBackStack();
        });
    }

    /** The blurred photo with the band drawn sharp over it, shown on the preview. */
    public void drawBand() {
        // A fresh mutable copy each time keeps blurred unchanged for the next draw.
        bitmap = blurred.copy(Bitmap.Config.ARGB_8888, true);
        // Half the band's height: an 800 px photo gives half = 100, so the band is 200 px, a
        // quarter of the height.
        int half = sourceBitmap.getHeight() / 8;
        Canvas canvas = new Canvas(bitmap);
        // The clip limits the sharp photo to the band rows. Everything outside it keeps the
        // blurred pixels.
        canvas.clipRect(0, (int) bandY - half, bitmap.getWidth(), (int) bandY + half);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        imageRoot.setImageBitmap(bitmap);
    }
}
