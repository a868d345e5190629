/*
 * Robolectric tests of the Callout tool with native graphics. Each test opens the editor with
 * request 205 on a 400×300 photo that is red on the left and blue on the right, then picks the
 * second bubble. They check the pixels pushed into currentBitmap and the typeface set from the
 * font list. They also check the round trip through the Sticker tool and back to the bubble, and
 * that Cancel leaves the history and bitmap untouched and closes the editor.
 */
package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.fragment.CalloutDetailsFragment;
import com.drarerix.candy.selfie.fragment.StickerFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The Callout tool, opened by request 205: a bubble picked, written in, moved, given a font, and joined to the Sticker tool. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalloutToolTest {
    /**
     * A fresh folder for each test holds the generated photo.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aBubbleWithTwoWordsMovedRightIsPushedWhereItShows() throws Exception {
        // No menu tap is needed: pickBubble finds the Callout tool's fragment right after the
        // editor opens.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 205);
        Bitmap photo = edit.currentBitmap;
        CalloutDetailsFragment details = pickBubble(edit);
        ((EditText) details.getView().findViewById(R.id.edCallout)).setText("Hello there");
        // Moves 100 px to the right from a point near the bubble view's top-left corner.
        AppHost.drag(details.selectedCallout, 10, 10, 110, 10);
        AppHost.click(details.getView(), R.id.buttonDone);

        Bitmap pushed = edit.currentBitmap;
        assertEquals(400, pushed.getWidth());
        assertEquals(300, pushed.getHeight());
        // Moved 100 px right on screen (125 on the photo), the bubble covers the right half's middle, not the centre.
        assertNotEquals(photo.getPixel(330, 150), pushed.getPixel(330, 150));
        // Column 130 is left of where the moved bubble now sits, and (20, 290) is in the
        // bottom-left corner, so both must keep the photo's pixels.
        assertEquals(photo.getPixel(130, 150), pushed.getPixel(130, 150));
        assertEquals(photo.getPixel(20, 290), pushed.getPixel(20, 290));
        // More than 20 near-black pixels in columns 270 to 389 show that the text moved along with
        // the bubble.
        assertTrue(darkPixels(pushed, 270, 390) > 20);
    }

    @Test
    public void anEmptyTextStillPushesTheBubble() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 205);
        Bitmap photo = edit.currentBitmap;
        CalloutDetailsFragment details = pickBubble(edit);
        AppHost.click(details.getView(), R.id.buttonDone);

        Bitmap pushed = edit.currentBitmap;
        // Left unmoved, the bubble covers the photo's centre (200, 150).
        assertNotEquals(photo.getPixel(200, 150), pushed.getPixel(200, 150));
        // With no text, the band has not a single dark pixel in columns 150 to 249.
        assertEquals(0, darkPixels(pushed, 150, 250));
    }

    @Test
    public void aFontPickSetsTheBubblesTypeface() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 205);
        CalloutDetailsFragment details = pickBubble(edit);
        Typeface before = details.selectedCallout.getTypeface();

        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so row 1
        // must be on screen.
        details.reFont.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(before, details.selectedCallout.getTypeface());
        // assertSame holds only if loadTypeface gives back the same object on each call for a
        // name.
        assertSame(details.fontAdapter.loadTypeface(details.fontNames[1]), details.selectedCallout.getTypeface());
    }

    @Test
    public void aStickerAddedThroughTheStickerButtonShowsOnTheCalloutAndInTheResult() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 205);
        CalloutDetailsFragment details = pickBubble(edit);
        AppHost.click(details.getView(), R.id.btnSticker);
        StickerFragment sticker = (StickerFragment) edit.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        // The Sticker tool was handed the bubbled photo. The check below finds its centre light,
        // with green above 200.
        Bitmap bubbled = sticker.sourceBitmap;
        RecyclerView list = (RecyclerView) ((ViewGroup) sticker.getView().findViewById(R.id.fragment_list_sticker)).getChildAt(0);
        // Taps the image of the first sticker in the list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imv_item_frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.click(sticker.getView(), R.id.buttonDone);

        assertNull(edit.getSupportFragmentManager().findFragmentByTag("stickerFragment"));
        Bitmap shown = ((BitmapDrawable) details.imageCallout.getDrawable()).getBitmap();
        assertSame(details.calloutBitmap, shown);
        // The first sticker (a pink disc) lands on the middle of the photo, over the light bubble.
        assertTrue(Color.green(bubbled.getPixel(200, 150)) > 200);
        // The centre of the bitmap shown in the callout now has green below 100.
        assertTrue(Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) < 100);
        AppHost.click(details.getView(), R.id.buttonDone);
        // Bitmap.sameAs compares size, config and every pixel. The pushed result must therefore be
        // exactly the bitmap shown in the callout.
        assertTrue(edit.currentBitmap.sameAs(shown));
    }

    @Test
    public void cancelLeavesTheHistoryAsItWas() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 205);
        // The number of undo steps before the tool is used, compared after Cancel.
        int steps = edit.undoHistory.size();
        Bitmap before = edit.currentBitmap;
        CalloutDetailsFragment details = pickBubble(edit);
        ((EditText) details.getView().findViewById(R.id.edCallout)).setText("Hi");
        // Cancel in the Sticker tool opened from here comes back to the callout, the editor stays.
        AppHost.click(details.getView(), R.id.btnSticker);
        // This is the Sticker tool's own Cancel, found below its view, not the callout's.
        AppHost.click(edit.getSupportFragmentManager().findFragmentByTag("stickerFragment").getView(), R.id.buttonCancel);
        assertFalse(edit.isFinishing());
        assertTrue(details.isVisible());
        AppHost.click(details.getView(), R.id.buttonCancel);

        assertEquals(steps, edit.undoHistory.size());
        // The identical object must remain, not just equal pixels, so Cancel must not replace
        // currentBitmap.
        assertSame(before, edit.currentBitmap);
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("calloutDetailsFrament"));
        // Opened for this one tool, the editor leaves with nothing saved.
        assertTrue(edit.isFinishing());
        // Leaving this way starts no other activity.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    /** Taps the second bubble of the Callout tool's row and returns the details screen it opens. */
    private static CalloutDetailsFragment pickBubble(EditActivity edit) {
        View tool = edit.getSupportFragmentManager().findFragmentByTag("calloutFragment").getView();
        ((ViewGroup) tool.findViewById(R.id.llCallout)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a bubble removes the bubble row's fragment.
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("calloutFragment"));
        return (CalloutDetailsFragment) edit.getSupportFragmentManager().findFragmentByTag("calloutDetailsFrament");
    }

    /** Near-black pixels (the text) in the band of rows 125 to 150 between columns x0 and x1. */
    private static int darkPixels(Bitmap bitmap, int x0, int x1) {
        int count = 0;
        // Only rows 125 to 149 are scanned. A pixel counts when all three channels are below 60,
        // which the red, blue and green areas of the photo never reach.
        for (int y = 125; y < 150; y++) {
            for (int x = x0; x < x1; x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) < 60 && Color.green(c) < 60 && Color.blue(c) < 60) {
                    count++;
                }
            }
        }
        return count;
    }
}
