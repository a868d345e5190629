/*
 * Turns a tap on a list item into a new overlay view on the fragment's sticker container. It reads
 * the item's asset into a bitmap, places the view centred and shrunk, and selects it. It also
 * reports the view to the fragment's eraserListener, the same listener the view itself reports to,
 * and marks the tapped row. The delete and scale icons are decoded once and kept on the fragment
 * for later overlays.
 */
package sticker.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

import app.photo.editor.core.model.FrameItem;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import d.v.EditorUtils;
import frame.sticker.adapter.ItemClickListener;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** A tapped overlay of the list is added as a selected, half-transparent overlay at 40 % size. */
public class FrameSelectListener implements ItemClickListener {
    private final OverlayFragment fragment;

    public FrameSelectListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(FrameItem item, int position) {
        Bitmap bitmap = decodeAsset(fragment.getContext(), item.path);
        // When the asset cannot be read, the container, the selection and the list all stay as
        // they were.
        if (bitmap == null) {
            return;
        }
        // The icons are decoded on the first successful tap only. They are then reused for every
        // later overlay, including copies made in StickerChangeListener.
        if (fragment.deleteIcon == null) {
            fragment.deleteIcon = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_delete_callout);
            fragment.scaleIcon = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_scale_callout);
        }
        BitmapStickerView stickerView = new BitmapStickerView(fragment.getContext(), bitmap, null, fragment.deleteIcon, fragment.scaleIcon, "", null);
        stickerView.setStickerViewEditModeListener(fragment.eraserListener);
        stickerView.overlayMode = true;
        fragment.stickerContainer.addView(stickerView);
        // The container's width and height are 0 until it is laid out, so the placement depends on
        // the container having been measured already.
        Matrix matrix = EditorUtils.fitCenterMatrix(bitmap, fragment.stickerContainer.getWidth(), fragment.stickerContainer.getHeight());
        // The bitmap's centre is mapped through the matrix to find where it lands on screen.
        // Scaling by 0.4 about that point shrinks the overlay without moving its centre.
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(center);
        matrix.postScale(0.4f, 0.4f, center[0], center[1]);
        stickerView.setMatix(matrix);
        // Starts at alpha 100, the same scale that OpacitySeekListener feeds from its slider.
        stickerView.setBitmapAlpha(100);
        stickerView.setViewSelected(true);
        // Called directly because adding and selecting the view does not report it here. The
        // listener updates its selection as it would on a tap.
        fragment.eraserListener.onStickerSelected(stickerView);
        fragment.backgroundAdapter.selectedPosition = position;
        fragment.backgroundAdapter.notifyDataSetChanged();
    }

    /** The bitmap of an asset (e.g. "overlay2/x.png"), or null when it cannot be read. */
    public static Bitmap decodeAsset(Context context, String path) {
        // BitmapFactory.decodeStream returns null for data it cannot decode. Callers therefore
        // treat an undecodable asset like a missing one.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
