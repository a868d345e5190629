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
        OverlayFragment f = fragment;
        Bitmap bitmap = decodeAsset(f.getContext(), item.path);
        if (bitmap == null) {
            return;
        }
        if (f.deleteIcon == null) {
            f.deleteIcon = BitmapFactory.decodeResource(f.getResources(), R.drawable.ic_delete_callout);
            f.scaleIcon = BitmapFactory.decodeResource(f.getResources(), R.drawable.ic_scale_callout);
        }
        BitmapStickerView stickerView = new BitmapStickerView(f.getContext(), bitmap, null, f.deleteIcon, f.scaleIcon, "", null);
        stickerView.setStickerViewEditModeListener(f.eraserListener);
        stickerView.overlayMode = true;
        f.stickerContainer.addView(stickerView);
        Matrix matrix = EditorUtils.fitCenterMatrix(bitmap, f.stickerContainer.getWidth(), f.stickerContainer.getHeight());
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(center);
        matrix.postScale(0.4f, 0.4f, center[0], center[1]);
        stickerView.setMatix(matrix);
        stickerView.setBitmapAlpha(100);
        stickerView.setViewSelected(true);
        f.eraserListener.onStickerSelected(stickerView);
        f.backgroundAdapter.selectedPosition = position;
        f.backgroundAdapter.notifyDataSetChanged();
    }

    /** The bitmap of an asset (e.g. "overlay2/x.png"), or null when it cannot be read. */
    public static Bitmap decodeAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
