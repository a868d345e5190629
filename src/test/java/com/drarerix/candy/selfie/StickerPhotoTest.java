package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.fragment.StickerFragment;
import frame.sticker.adapter.FrameAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The sticker tool's skew panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPhotoTest {
    private static final int YELLOW = Color.YELLOW;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aStickerSkewedInThePanelIsExportedSkewed() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 218);
        StickerFragment tool = (StickerFragment) edit.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        BitmapStickerView sticker = addSticker(tool, "star.png");
        // A full horizontal skew moves the square's top rows left by half its height: its top right
        // corner is left bare, and the photo left of its top rows gets covered.
        float[] topRight = toPhoto(tool, sticker, new float[]{120, 8});
        float[] leftOfTop = toPhoto(tool, sticker, new float[]{-40, 8});
        float[] centre = new float[]{64, 64};
        sticker.getStickerMatrix().mapPoints(centre);

        AppHost.drag(sticker, centre[0], centre[1], centre[0], centre[1]); // a tap selects it
        AppHost.click(tool.getView(), R.id.llSkew);
        tool.sbSkewX.setProgress(tool.sbSkewX.getMax());
        AppHost.click(tool.getView(), R.id.doneSkew);
        AppHost.click(tool.getView(), R.id.buttonDone);

        Bitmap result = edit.currentBitmap;
        assertNotEquals(YELLOW, dominant(pixel(result, topRight)));
        assertEquals(YELLOW, dominant(pixel(result, leftOfTop)));
    }

    /** Taps the sticker of the given asset name in the tool's catalogue and gives the sticker added. */
    private static BitmapStickerView addSticker(StickerFragment tool, String name) {
        RecyclerView list = (RecyclerView) ((ViewGroup) tool.getView().findViewById(R.id.fragment_list_sticker)).getChildAt(0);
        FrameAdapter catalogue = (FrameAdapter) list.getAdapter();
        int position = catalogue.items.indexOf(catalogue.items.stream().filter(item -> item.name.equals(name)).findFirst().get());
        AppHost.click(list.findViewHolderForAdapterPosition(position).itemView, R.id.imv_item_frame);
        return tool.addedSticker;
    }

    /** Where a point of the sticker's picture lies on the photo shown by the tool, in the photo's pixels. */
    private static float[] toPhoto(StickerFragment tool, BitmapStickerView sticker, float[] point) {
        Matrix toPhoto = new Matrix();
        tool.stickerMatrix.invert(toPhoto);
        sticker.getStickerMatrix().mapPoints(point);
        toPhoto.mapPoints(point);
        return point;
    }

    private static int pixel(Bitmap result, float[] photoPoint) {
        return result.getPixel((int) (photoPoint[0] * result.getWidth() / 400), (int) (photoPoint[1] * result.getHeight() / 300));
    }

    private static int dominant(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        return r > 200 && g > 200 && b < 100 ? YELLOW : color;
    }
}
