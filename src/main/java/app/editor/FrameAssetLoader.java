/*
 * Handles a tap on a frame item by reading the item's image from the app assets, building a black
 * mask bitmap of the same size and handing both to the frame fragment. It then switches that
 * fragment's screen from the frame chooser to the image preview, with a dark header and white
 * title.
 */
package app.editor;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.drarerix.candy.selfie.fragment.FrameFragment;

import app.photo.editor.core.model.FrameItem;
import frame.sticker.adapter.ItemClickListener;

import java.io.IOException;
import java.io.InputStream;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class FrameAssetLoader implements ItemClickListener {

    public final FrameFragment fragment;

    public FrameAssetLoader(FrameFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Both failure paths, an asset that cannot be opened and one that BitmapFactory cannot decode,
     * leave frameAsset null and are treated the same way.
     */
    @Override
    public void onItemClick(FrameItem item, final int position) {
        Context context = fragment.context;
        AssetManager assets = context.getAssets();
        Bitmap frameAsset = null;
        // Try-with-resources closes the stream whether or not decoding succeeds.
        try (InputStream in = assets.open(item.path)) {
            frameAsset = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // an unreadable asset is treated as no frame
        }

        // A missing frame is still reported with the tapped position, with both bitmaps null.
        if (frameAsset == null) {
            fragment.setFrame(position, null, null);
        }
        else {
            // The mask always matches the frame's size, so a 1080 by 1920 frame gives a 1080 by
            // 1920 mask filled entirely with black.
            Bitmap brushAsset = Bitmap.createBitmap(frameAsset.getWidth(),
                    frameAsset.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // create a Canvas from a bitmap
            Canvas canvas = new Canvas(brushAsset);
            // fill the mask with black
            canvas.drawColor(Color.BLACK);
            fragment.setFrame(position, frameAsset, brushAsset);
        }

        // The screen switches to preview mode even when no frame could be loaded.
        fragment.imbChooseFrame.setVisibility(View.VISIBLE);
        fragment.transparentFrame.setVisibility(View.VISIBLE);
        fragment.frameCategory.setVisibility(View.GONE);
        fragment.mViewPager.setVisibility(View.GONE);

        fragment.rootLayout.setBackgroundColor(ContextCompat.getColor(fragment.context,
                R.color.background_content));
        fragment.mHeader.setBackgroundColor(ContextCompat.getColor(fragment.context,
                R.color.black));
        fragment.mDivider.setVisibility(View.INVISIBLE);
        fragment.mTitle.setTextColor(ContextCompat.getColor(fragment.context,
                R.color.white));
        fragment.btnCancel.setColorFilter(ContextCompat.getColor(fragment.context,
                R.color.white), PorterDuff.Mode.MULTIPLY);
        fragment.mViewImage.setVisibility(View.VISIBLE);
        fragment.mBtnOk.setVisibility(View.VISIBLE);
    }
}
