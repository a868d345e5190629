package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.drarerix.candy.selfie.activity.EditActivity;

import java.util.ArrayList;
import java.util.List;

import app.photo.editor.core.model.ColorItem;
import frame.sticker.adapter.ColorAdapter;

import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.utils.BitmapFilters;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Fit tool: the whole photo, uncropped, in the middle of a square canvas whose side is the photo's
 * longer side. The margins take the colour picked in the colour row; its first cell ("none") fills
 * them with a blurred, enlarged copy of the photo instead.
 */
public class FitFragment extends BaseEditFragment<Object, Object> {

    public ImageView imageRoot;
    public List<ColorItem> colorItems = new ArrayList<>();
    /** The square shown in the preview and pushed by Done. */
    public Bitmap bitmap;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fit;
    }

    @Override
    public void initView() {
        View root = getView();
        imageRoot = root.findViewById(R.id.imageRoot);

        // "none" is position 0, so tapping the first cell passes "none" to applyMargin, which
        // draws the blurred margins.
        colorItems.add(new ColorItem("none", true));
        for (String color : getResources().getStringArray(R.array.list_colors)) {
            colorItems.add(new ColorItem(color, false));
        }
        ColorAdapter.showRow(root.findViewById(R.id.reColor), colorItems, position -> applyMargin(colorItems.get(position).color));

        root.findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        root.findViewById(R.id.buttonDone).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(bitmap);
            getActivity().getSupportFragmentManager().popBackStack();
        });
        // The first preview matches the first cell, so Done before any pick pushes the
        // blurred-margin square.
        applyMargin("none");
    }

    /** Builds the square with margins of the given colour ("none": the blurred photo) and shows it. */
    public void applyMargin(String color) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int side = Math.max(width, height);
        // A new square on every pick, so Done pushes only the latest colour.
        bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if ("none".equals(color)) {
            // Blurred (scaled down by 8 and up again) and enlarged, the photo covers the square.
            Bitmap blurred = BitmapFilters.blur(sourceBitmap, 28);
            // Scales the blurred copy until its shorter side fills the square. For a 400x300
            // photo: side 400, cover 1.333, and the copy is 533x400 at left -66.7, top 0. The
            // overflow falls outside the canvas.
            float cover = (float) side / Math.min(width, height);
            float left = (side - width * cover) / 2f;
            float top = (side - height * cover) / 2f;
            canvas.drawBitmap(blurred, null, new RectF(left, top, side - left, side - top), new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            // Color.parseColor throws IllegalArgumentException on strings it cannot read, so every
            // list_colors entry must be a parseable colour.
            canvas.drawColor(Color.parseColor(color));
        }
        // The photo is drawn unscaled and centred, so one pair of margins is always zero. For
        // 400x300 the photo sits at left 0, top 50.
        canvas.drawBitmap(sourceBitmap, (side - width) / 2f, (side - height) / 2f, null);
        imageRoot.setImageBitmap(bitmap);
    }
}
