package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.candy.selfie.activity.EditActivity;

import d.v.EditorUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.editor.EraserFragment;
import app.editor.main.core.adapter.AssetGridAdapter;
import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BaseView;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Mask tool: the photo shows only where its mask is opaque. The picked shape (assets/shape/fill, the
 * first at the start) is stretched over imageWidth x imageHeight as the mask; the eraser
 * (EraserFragment) clears more of it. Done pushes the masked photo, transparent outside the mask.
 */
public class MaskFragment extends BaseEditFragment<Object, Object> implements BaseView {
    /**
     * imageWidth and imageHeight must be set before initData. Bitmap.createBitmap throws on a zero
     * or negative size.
     */
    public int imageWidth;
    public int imageHeight;

    /** Alpha of the result: the picked shape, less the eraser strokes. */
    public Bitmap maskBitmap;
    public Canvas maskCanvas;
    /** Eraser strokes on the current shape, in bitmap coordinates; EraserFragment adds to them. */
    public Path destPath = new Path();
    public List<String> shapePaths = new ArrayList<>();
    public ImageView imageMask;
    /** The mask eraser while it is open over the tool. */
    public EraserFragment eraser;

    /** Told the mask strokes made in EraserFragment (bitmap coordinates) and the paint to apply them with. */
    public interface EraserResultListener extends EraserFragment.ResultCallback {
        void onEraserResult(Path path, Paint paint);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mask;
    }

    @Override
    public void initData() {
        // The mask has the result's size, so maskedBitmap can draw it at 0,0 unscaled.
        maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        try {
            // Listing order decides which shape is "first". An empty folder makes
            // shapePaths.get(0) in initView throw.
            for (String name : getContext().getAssets().list("shape/fill")) {
                shapePaths.add("shape/fill/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        View view = getView();
        imageMask = view.findViewById(R.id.imageMask);
        AssetGridAdapter adapter = new AssetGridAdapter(shapePaths);
        adapter.onItemSelected = position -> {
            adapter.selectItem(position);
            selectShape(shapePaths.get(position));
        };
        RecyclerView listShape = view.findViewById(R.id.listShape);
        listShape.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        listShape.setAdapter(adapter);
        // The tool opens with the first shape picked.
        adapter.selectItem(0);
        selectShape(shapePaths.get(0));
    }

    @Override
    public void initListener() {
        View view = getView();
        view.findViewById(R.id.btnEraser).setOnClickListener(v -> showEraser());
        view.findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        view.findViewById(R.id.buttonDone).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(maskedBitmap());
            getActivity().getSupportFragmentManager().popBackStack();
        });
    }

    /** The shape becomes the whole mask: earlier strokes are dropped. */
    public void selectShape(String assetPath) {
        // Cleared first, so transparent parts of the new shape leave the mask transparent, instead
        // of keeping the old shape's alpha beneath them.
        maskBitmap.eraseColor(Color.TRANSPARENT);
        try (InputStream in = getContext().getAssets().open(assetPath)) {
            // The shape is stretched over the whole mask, so its aspect follows the image, not the
            // asset.
            maskCanvas.drawBitmap(BitmapFactory.decodeStream(in), null, new Rect(0, 0, imageWidth, imageHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new Path object, so strokes on the previous shape are not handed to the next eraser.
        destPath = new Path();
        imageMask.setImageBitmap(maskedBitmap());
    }

    /** Opens the mask eraser over the tool; it shows the photo as the preview fits it. */
    public void showEraser() {
        eraser = new EraserFragment();
        eraser.sourceBitmap = sourceBitmap;
        // The eraser gets the same mask and path objects, not copies of them.
        eraser.maskBitmap = maskBitmap;
        eraser.matrix = EditorUtils.fitCenterMatrix(sourceBitmap, imageMask.getWidth(), imageMask.getHeight());
        eraser.destPath = destPath;
        // A class cannot implement an interface nested in itself, so the fragment answers through a method reference.
        eraser.callback = (EraserResultListener) this::onEraserResult;
        // The eraser field stays set after the eraser is removed, so onBackPressed checks isAdded
        // rather than null.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.llFragmentContainer, eraser).commit();
    }

    /** Back closes the open mask eraser as its Cancel does, else the tool. */
    @Override
    public void onBackPressed() {
        if (eraser != null && eraser.isAdded()) {
            eraser.cancelButton.performClick();
        } else {
            closeFragment();
        }
    }

    /** Clears the erased strokes from the mask. */
    public void onEraserResult(Path path, Paint paint) {
        // The path is already in mask coordinates and is drawn with the eraser's paint as given.
        // Its effect lasts until another shape is picked.
        maskCanvas.drawPath(path, paint);
        imageMask.setImageBitmap(maskedBitmap());
    }

    /** The photo at imageWidth x imageHeight, kept only where the mask is opaque. */
    public Bitmap maskedBitmap() {
        Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The photo is stretched to imageWidth x imageHeight to line up with the mask pixel for
        // pixel.
        canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, imageWidth, imageHeight), null);
        Paint paint = new Paint();
        // DST_IN keeps the photo scaled by the mask's alpha alone: mask alpha 128 leaves a pixel
        // about half transparent, and the mask's colour is ignored.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        return result;
    }
}
