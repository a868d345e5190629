package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.drarerix.candy.selfie.activity.EditActivity;

import java.util.ArrayList;
import java.util.List;

import app.editor.main.core.widget.listener.SeekBarChangeListener;
import app.photo.editor.core.model.ColorItem;
import frame.sticker.adapter.ColorAdapter;

import photo.editor.app.core.base.BaseEditFragment;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Border tool: a solid border of the colour picked in the colour row along the photo's edges, its
 * width from the slider (up to a tenth of the shorter side). Done pushes the photo at its own size.
 */
public class BorderFragment extends BaseEditFragment<Object, Object> {

    public ImageView imageRoot;
    public SeekBar sbSize;
    public List<ColorItem> colorItems = new ArrayList<>();
    /**
     * The colour is white until one is picked, whichever item the row marks first.
     */
    public int color = Color.WHITE;
    /** The result shown in the preview and pushed by Done. */
    public Bitmap bitmap;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_border;
    }

    @Override
    public void initView() {
        View root = getView();
        imageRoot = root.findViewById(R.id.imageRoot);

        String[] colors = getResources().getStringArray(R.array.list_colors);
        for (int i = 0; i < colors.length; i++) {
            colorItems.add(new ColorItem(colors[i], i == 0));
        }
        ColorAdapter.showRow(root.findViewById(R.id.reColor), colorItems, position -> {
            // parseColor throws IllegalArgumentException on a string it can't read, so every
            // list_colors entry must be a valid colour.
            color = Color.parseColor(colorItems.get(position).color);
            applyBorder();
        });

        sbSize = root.findViewById(R.id.sbSize);
        sbSize.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                applyBorder();
            }
        });

        root.findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        root.findViewById(R.id.buttonDone).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(bitmap);
            getActivity().getSupportFragmentManager().popBackStack();
        });
        // This first draw fills bitmap, so Done never pushes before a result exists.
        applyBorder();
    }

    /** Draws the border at the slider's width and shows it. */
    public void applyBorder() {
        // The width is the shorter side × progress / 1000, rounded down. For example, 800×600 at
        // progress 50 gives 30 px. Progress 0 gives 0.
        bitmap = drawBorder(Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) * sbSize.getProgress() / 1000);
        imageRoot.setImageBitmap(bitmap);
    }

    /** The photo with the colour over a band of the given width along its edges. */
    public Bitmap drawBorder(int width) {
        // This is a mutable copy for the canvas; sourceBitmap stays untouched for the next redraw.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Only the band of the given width along each edge is left drawable. At width 0 the whole
        // bitmap is clipped out and nothing changes.
        canvas.clipOutRect(width, width, result.getWidth() - width, result.getHeight() - width);
        canvas.drawColor(color);
        return result;
    }
}
