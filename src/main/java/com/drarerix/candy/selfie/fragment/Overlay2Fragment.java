package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.candy.selfie.activity.EditActivity;

import java.util.ArrayList;
import java.util.List;

import app.editor.main.core.widget.listener.SeekBarChangeListener;
import app.photo.editor.core.model.FrameItem;
import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BaseView;
import sticker.overlay.BackgroundAdapter;
import sticker.overlay.FrameSelectListener;
import sticker.overlay.OverlayFragment;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Overlay list tool: the bundled overlays (assets/overlay2/, as the Overlay tool lists them) as
 * thumbnails. The tapped one is laid over the whole photo, stretched to it, at the opacity of the
 * slider; Done puts the result on the history.
 */
public class Overlay2Fragment extends BaseEditFragment<Object, Object> implements BaseView {

    public ImageView imageRoot;
    public SeekBar opacitySeekBar;
    public Bitmap overlayBitmap;
    /** The photo with the overlay over it; the photo itself until an overlay is picked. */
    public Bitmap resultBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_overlay2;
    }

    @Override
    public void initView() {
        View view = getView();
        imageRoot = view.findViewById(R.id.imageRoot);
        // Done before any pick pushes the photo unchanged.
        resultBitmap = sourceBitmap;
        imageRoot.setImageBitmap(resultBitmap);
        opacitySeekBar = view.findViewById(R.id.sbOpacity);

        List<FrameItem> overlays = new ArrayList<>();
        OverlayFragment.listAssetItems(getContext(), "overlay2", overlays);
        BackgroundAdapter adapter = new BackgroundAdapter(overlays, getContext(), false, R.layout.item_frame_02);
        adapter.itemClickListener = (item, position) -> {
            // A new pick replaces the overlay; blend starts again from the photo, so overlays
            // never stack.
            overlayBitmap = FrameSelectListener.decodeAsset(getContext(), item.path);
            // The highlight is redrawn for the whole list, so the previous selection loses it.
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
            blend();
        };
        RecyclerView list = view.findViewById(R.id.reBackground);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        getView().findViewById(R.id.buttonDone).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(resultBitmap);
            getActivity().getSupportFragmentManager().popBackStack();
        });
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                // Before any overlay is picked this does nothing, as blend returns early.
                blend();
            }
        });
    }

    /** Draws the picked overlay over the photo at the slider's opacity (0 to 255) and shows the result. */
    public void blend() {
        // Until an overlay is picked, resultBitmap stays the photo.
        if (overlayBitmap == null) {
            return;
        }
        // A new bitmap from the photo on every call, so slider moves never compound.
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Progress goes straight to Paint alpha, so the slider must run 0..255. Progress 128 draws
        // the overlay at about half opacity.
        paint.setAlpha(opacitySeekBar.getProgress());
        // The overlay is stretched to the photo's size with filtering, whatever its own aspect.
        canvas.drawBitmap(overlayBitmap, null, new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), paint);
        imageRoot.setImageBitmap(resultBitmap);
    }
}
