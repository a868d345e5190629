package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.photo.editor.core.model.FrameItem;
import frame.sticker.adapter.FrameAdapter;
import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BaseView;
import photo.editor.app.core.utils.BitmapFilters;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Effect tool: a row of colour looks, each shown on a thumbnail of the photo; a tap shows the look
 * on the preview and Done applies it to the photo at its own size. Opened with "sticker" as first
 * argument it works on the selected sticker and hands the result back to it.
 */
public class EffectFragment extends BaseEditFragment<Object, Object> implements BaseView {

    /** The looks, in the order of R.array.effect_names: original, grey, sepia, warm, cool, invert. */
    private static ColorMatrix[] looks() {
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix();
        // With grey applied first (preConcat), grey level g becomes (g, 0.9g, 0.7g). For example,
        // 200 becomes (200, 180, 140).
        sepia.setScale(1f, 0.9f, 0.7f, 1f);
        sepia.preConcat(grey);
        ColorMatrix warm = new ColorMatrix();
        // Warm scales red up and blue down, with results clamped to 255. For example, 200 becomes
        // red 230 and blue 170. Cool is the mirror of this.
        warm.setScale(1.15f, 1f, 0.85f, 1f);
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.85f, 1f, 1.15f, 1f);
        // Each colour channel becomes 255 − c and alpha is kept. For example, 30 becomes 225.
        ColorMatrix invert = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
        // Index 0 is the identity, so the original is a look. This order must match effect_names,
        // which is read by the same index.
        return new ColorMatrix[]{new ColorMatrix(), grey, sepia, warm, cool, invert};
    }

    public ImageView imageRoot;
    public ColorMatrix[] looks = looks();
    /** The look shown, an index of looks. */
    public int selected;

    public static EffectFragment newInstance(String param1, String param2) {
        EffectFragment fragment = new EffectFragment();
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
        return R.layout.fragment_effect;
    }

    @Override
    public void initView() {
        imageRoot = getView().findViewById(R.id.imageRoot);
        imageRoot.setImageBitmap(sourceBitmap);

        // The thumbnails are files in the cache, as the frame adapter loads them; each is dropped from
        // Picasso's memory so that a new photo does not show the last one's.
        Bitmap thumbnail = Bitmap.createScaledBitmap(sourceBitmap, 100,
                Math.max(1, 100 * sourceBitmap.getHeight() / sourceBitmap.getWidth()), true);
        // The thumbnail above is 100 px wide with its height in proportion. For example, 1200×900
        // gives 100×75. A very wide photo would round the height to 0, hence the minimum of 1.
        String[] names = getResources().getStringArray(R.array.effect_names);
        List<FrameItem> items = new ArrayList<>();
        for (int i = 0; i < looks.length; i++) {
            // The same names are reused on every open, overwriting the previous files.
            File file = new File(getContext().getCacheDir(), "effect_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                BitmapFilters.colorMatrix(thumbnail, looks[i]).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Picasso.get().invalidate(file);
            FrameItem item = new FrameItem(2, file.getPath());
            item.filePath = file.getPath();
            item.name = names[i];
            items.add(item);
        }
        FrameAdapter adapter = new FrameAdapter(items);
        adapter.setSelectedPosition(0);
        adapter.clickListener = position -> {
            selected = position;
            adapter.setSelectedPosition(position);
            // The preview is filtered from the full-size source on each tap.
            imageRoot.setImageBitmap(BitmapFilters.colorMatrix(sourceBitmap, looks[position]));
        };
        RecyclerView list = getView().findViewById(R.id.rcvEffect);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);

        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        getView().findViewById(R.id.buttonDone).setOnClickListener(v -> {
            // Done filters the full-size source again with the selected look.
            pushResult(BitmapFilters.colorMatrix(sourceBitmap, looks[selected]));
        });
    }
}
