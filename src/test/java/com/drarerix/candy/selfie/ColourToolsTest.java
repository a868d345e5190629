/*
 * Drives the colour tools of EditActivity on a generated 400x300 photo. Each test opens a tool by
 * its menu or a start value, moves seek bars or taps list cells, then presses Done, Reset or
 * Cancel, and checks the editor's currentBitmap and undoHistory. assertGrey checks greyness on a 5
 * px grid, and mean gives the average channel value used to compare brightness. The sticker test
 * runs Effect and Adjust from the sticker screen to show that their changes land on the sticker
 * bitmap and not in the photo history. The last test shows BlurEraserFragment directly, with its
 * bitmaps set by hand.
 */
package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import app.blur.eraser.BlurEraserFragment;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.fragment.StickerFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The colour tools: Effect, Adjust, Enhance and Tilt shift, on the photo and on a sticker; the colour-splash brush screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theGreyEffectPushesAGreyPhotoOfTheSameSize() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        AppHost.menu(edit, "Effect");
        // The count is taken after the tool opened, so only Done's push is measured.
        int steps = edit.undoHistory.size();

        View tool = tool(edit, "effectFragment");
        RecyclerView looks = tool.findViewById(R.id.rcvEffect);
        // The tap lands on imv_item_frame inside cell 1 of the effect list; the checks below
        // expect that cell to give a grey look.
        AppHost.click(looks.findViewHolderForAdapterPosition(1).itemView, R.id.imv_item_frame);
        AppHost.click(tool, R.id.buttonDone);

        // Done adds one step, keeps 400x300 and leaves every sampled pixel grey.
        assertEquals(steps + 1, edit.undoHistory.size());
        assertEquals(400, edit.currentBitmap.getWidth());
        assertEquals(300, edit.currentBitmap.getHeight());
        assertGrey(edit.currentBitmap);
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("effectFragment"));
    }

    @Test
    public void adjustBrightnessUpAndSaturationDownPushABrighterGreyPhoto() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 209);
        // A reference to the bitmap that was current before the tool, kept to compare mean
        // brightness afterwards.
        Bitmap before = edit.currentBitmap;

        View tool = tool(edit, "adjustFragment");
        ((SeekBar) tool.findViewById(R.id.seekBrightness)).setProgress(200);
        ((SeekBar) tool.findViewById(R.id.seekSaturation)).setProgress(0);
        AppHost.click(tool, R.id.buttonDone);

        // Saturation 0 must make the result grey, and raised brightness must lift the mean channel
        // value by more than 20 of 255.
        assertTrue(mean(edit.currentBitmap) > mean(before) + 20);
        assertGrey(edit.currentBitmap);
    }

    @Test
    public void enhanceAtFullStrengthChangesThePhotoAndResetGivesItBack() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 210);
        // A copy, so the final comparison is against the pixels as they were, whatever later
        // happens to the current bitmap object.
        Bitmap before = edit.currentBitmap.copy(Bitmap.Config.ARGB_8888, false);

        View tool = tool(edit, "enhanceFragment");
        ((SeekBar) tool.findViewById(R.id.seekStrength)).setProgress(100);
        // At strength 100 the tool's preview already differs from the photo before Done.
        assertFalse(before.sameAs(shown(tool)));
        // Reset must take that back, so Done then commits pixels identical to the starting copy.
        AppHost.click(tool, R.id.btnReset);
        AppHost.click(tool, R.id.buttonDone);

        assertTrue(before.sameAs(edit.currentBitmap));
    }

    @Test
    public void tiltShiftKeepsTheDraggedBandSharpAndBlursFarFromIt() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        AppHost.menu(edit, "Tilt shift");
        Bitmap before = edit.currentBitmap;

        View tool = tool(edit, "tiltShiftFragment");
        // The finger moves the band from the middle to the top, over the green block.
        ImageView preview = tool.findViewById(R.id.imageRoot);
        // The preview's image matrix turns photo pixels into the view points where the drag must
        // happen.
        Matrix fit = preview.getImageMatrix();
        // The band is dragged from the photo centre (200, 150) up to row 40.
        float[] middle = {200, 150, 200, 40};
        fit.mapPoints(middle);
        AppHost.drag(preview, middle[0], middle[1], middle[2], middle[3]);
        AppHost.click(tool, R.id.buttonDone);

        Bitmap result = edit.currentBitmap;
        // The block x 30..49, y 10..69 lies under the moved band, and so do columns 195..214 at x
        // + 165. Those columns straddle x 200, where the red and blue halves meet, so any blur
        // there would change pixels.
        for (int y = 10; y < 70; y++) {
            for (int x = 30; x < 50; x++) {
                assertEquals(before.getPixel(x, y), result.getPixel(x, y));
                assertEquals(before.getPixel(x + 165, y), result.getPixel(x + 165, y));
            }
        }
        // Row 250 is far below the band; pixels 2 px either side of x 200 mix the two halves once
        // blurred, whereas in a flat area a blurred pixel could keep its colour.
        assertNotEquals(before.getPixel(198, 250), result.getPixel(198, 250));
        assertNotEquals(before.getPixel(202, 250), result.getPixel(202, 250));
    }

    @Test
    public void onAStickerCancelKeepsTheStickerScreenAndAdjustChangesOnlyTheSticker() throws Exception {
        // The start value 218 leaves the sticker tool open under stickerFragment.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 218);
        int steps = edit.undoHistory.size();
        StickerFragment stickers = (StickerFragment) edit.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        ViewGroup list = stickers.getView().findViewById(R.id.fragment_list_sticker);
        // The sticker list's first child is a RecyclerView; tapping the frame of its first cell
        // adds a sticker, which the fragment holds in addedSticker.
        AppHost.click(((RecyclerView) list.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView, R.id.imv_item_frame);
        BitmapStickerView sticker = stickers.addedSticker;
        // The centre of the sticker's own bitmap, mapped through its matrix, is where the sticker
        // sits on screen.
        float[] centre = {sticker.getSavedStickerBitmap().getWidth() / 2f, sticker.getSavedStickerBitmap().getHeight() / 2f};
        sticker.getStickerMatrix().mapPoints(centre);
        // A drag that starts and ends at the same point acts as a tap on the sticker before the
        // tools are opened.
        AppHost.drag(sticker, centre[0], centre[1], centre[0], centre[1]);
        // Kept so later checks can tell that Cancel keeps this very object and that Adjust changes
        // its pixels.
        Bitmap original = sticker.getSavedStickerBitmap();

        AppHost.click(stickers.getView(), R.id.llEffect);
        AppHost.click(tool(edit, "effectFragment"), R.id.buttonCancel);
        assertFalse(edit.isFinishing());
        // Cancel on Effect leaves the sticker's bitmap object as it was.
        assertSame(original, sticker.getSavedStickerBitmap());

        AppHost.click(stickers.getView(), R.id.llAdjust);
        View tool = tool(edit, "adjustFragment");
        ((SeekBar) tool.findViewById(R.id.seekSaturation)).setProgress(0);
        AppHost.click(tool, R.id.buttonDone);

        // Done closes Adjust and returns to the still-visible sticker screen, changing the
        // sticker's saved bitmap without adding a photo undo step.
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("adjustFragment"));
        assertTrue(stickers.isVisible());
        assertFalse(original.sameAs(sticker.getSavedStickerBitmap()));
        assertEquals(steps, edit.undoHistory.size());

        // After a Done on the sticker, the sticker tool's first Cancel still leaves the single-tool editor.
        AppHost.click(stickers.getView(), R.id.buttonCancel);
        assertTrue(edit.isFinishing());
        // Leaving the editor this way adds no history step either.
        assertEquals(steps, edit.undoHistory.size());
    }

    @Test
    public void cancelLeavesTheHistoryAsItWas() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        AppHost.menu(edit, "Adjust");
        int steps = edit.undoHistory.size();
        Bitmap before = edit.currentBitmap;

        View tool = tool(edit, "adjustFragment");
        ((SeekBar) tool.findViewById(R.id.seekContrast)).setProgress(180);
        AppHost.click(tool, R.id.buttonCancel);

        assertEquals(steps, edit.undoHistory.size());
        // Cancel keeps the very bitmap object that was current, not a changed copy.
        assertSame(before, edit.currentBitmap);
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("adjustFragment"));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theBrushScreenInStickerEraserModeOpensWithItsDrawingViewAndBrushPanel() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        BlurEraserFragment eraser = new BlurEraserFragment();
        Bundle args = new Bundle();
        args.putString("mode", "eraser_sticker");
        eraser.setArguments(args);
        // Both bitmaps are set before showFragment puts the fragment on screen.
        eraser.sourceBitmap = edit.currentBitmap;
        eraser.originalBitmap = edit.currentBitmap;
        edit.showFragment(eraser, "colorSplash");
        shadowOf(Looper.getMainLooper()).idle();

        // In this mode the drawing view sits directly in editorLayout, and the brush options panel
        // is visible.
        assertSame(eraser.editorLayout, eraser.blurView.getParent());
        assertEquals(View.VISIBLE, eraser.getView().findViewById(R.id.optionLayout).getVisibility());
    }

    private static View tool(EditActivity edit, String tag) {
        return edit.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static Bitmap shown(View tool) {
        // The tool's live preview bitmap, read from imageRoot before anything is committed.
        return ((BitmapDrawable) ((ImageView) tool.findViewById(R.id.imageRoot)).getDrawable()).getBitmap();
    }

    private static void assertGrey(Bitmap bitmap) {
        // Every fifth pixel in each direction is sampled; for 400x300 that is 80 × 60 = 4800
        // pixels, each needing red = green = blue.
        for (int y = 0; y < bitmap.getHeight(); y += 5) {
            for (int x = 0; x < bitmap.getWidth(); x += 5) {
                int c = bitmap.getPixel(x, y);
                assertEquals(Color.red(c), Color.green(c));
                assertEquals(Color.green(c), Color.blue(c));
            }
        }
    }

    private static double mean(Bitmap bitmap) {
        // A long total of every channel of every pixel.
        long sum = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                sum += Color.red(c) + Color.green(c) + Color.blue(c);
            }
        }
        // Three channels per pixel are summed, so the divisor is 3 × width × height, 360000 for
        // 400x300, which gives a mean in 0..255.
        return sum / (3.0 * bitmap.getWidth() * bitmap.getHeight());
    }
}
