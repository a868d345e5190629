/*
 * Drives the editor under Robolectric with native graphics and checks the pixels of
 * edit.currentBitmap after the sticker and text tools are used. A tool is reached one of two ways:
 * straight through AppHost.open with a request code, or from the Add photo screen that GalleryTest
 * opens. The tests then press done buttons in a fixed order: the tool's buttonDone first, then
 * addPhotoDone when the photo screen launched the tool. Positions are worked out before the edit,
 * in the photo's own pixels, through toPhoto or the inverted image matrix, so the later pixel
 * checks land on the same spot. dominant and near let anti-aliased colours still match.
 */
package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import app.photo.editor.core.widget.sticker.view.GestureHelper;
import app.text.editor.TextStickerView;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.fragment.AddPhotoDetailsFragment;
import com.drarerix.candy.selfie.fragment.StickerFragment;
import com.drarerix.candy.selfie.fragment.TextFragment;
import frame.sticker.adapter.FrameAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The sticker tool's photo turn and skew panel, and the stickers and texts the Sticker and Text tools hand to the Add photo screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPhotoTest {
    /**
     * The value dominant() returns for any strongly yellow pixel, so a shaded edge of the
     * sticker's yellow still compares equal.
     */
    private static final int YELLOW = Color.YELLOW;

    /**
     * A fresh folder for each test holds the photo the editor opens, and JUnit removes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aStickerSkewedInThePanelIsExportedSkewed() throws Exception {
        // Request code 218 opens the editor straight at the sticker tool, which the next line
        // fetches by its fragment tag.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 218);
        StickerFragment tool = (StickerFragment) edit.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        BitmapStickerView sticker = addSticker(tool, "star.png");
        // A full horizontal skew moves the square's top rows left by half its height: its top right
        // corner is left bare, and the photo left of its top rows gets covered.
        float[] topRight = toPhoto(tool, sticker, new float[]{120, 8});
        // (-40, 8) lies 40 picture pixels left of the sticker, outside it before the skew; both
        // points are taken before the edit, so they stay fixed photo positions.
        float[] leftOfTop = toPhoto(tool, sticker, new float[]{-40, 8});
        // The picture's centre (64, 64) is mapped to view coordinates so that the tap below lands
        // on the sticker.
        float[] centre = new float[]{64, 64};
        sticker.getStickerMatrix().mapPoints(centre);

        AppHost.drag(sticker, centre[0], centre[1], centre[0], centre[1]); // a tap selects it
        AppHost.click(tool.getView(), R.id.llSkew);
        // Maximum progress is the full horizontal skew; doneSkew and then buttonDone are pressed
        // in that order, as a user leaving the panel and then the tool would.
        tool.sbSkewX.setProgress(tool.sbSkewX.getMax());
        AppHost.click(tool.getView(), R.id.doneSkew);
        AppHost.click(tool.getView(), R.id.buttonDone);

        Bitmap result = edit.currentBitmap;
        // The top-right point must now show the photo, and the point left of the top must show
        // yellow; pixel() rescales both in case the result is not 400 by 300.
        assertNotEquals(YELLOW, dominant(pixel(result, topRight)));
        assertEquals(YELLOW, dominant(pixel(result, leftOfTop)));
    }

    @Test
    public void aTwoFingerTurnNearMinusNinetySnapsThePhotoToIt() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 218);
        StickerFragment tool = (StickerFragment) edit.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        // GestureHelper stands in for two fingers: its angle field is set by hand, and the
        // listener is called as a gesture would call it.
        GestureHelper fingers = new GestureHelper(tool.editCanvas.rotationListener);
        // The turn grows in steps to -87, three degrees short of -90, so the matrix can read -90
        // only if the tool snaps.
        for (float turn : new float[]{-30, -60, -87}) {
            fingers.angle = turn;
            tool.editCanvas.rotationListener.onRotation(fingers);
        }
        float[] values = new float[9];
        tool.stickerMatrix.getValues(values);
        // atan2 of the first row's entries, scale-x and skew-x, gives the matrix's turn in
        // degrees; half a degree of slack allows for float error.
        assertEquals(-90, Math.toDegrees(Math.atan2(values[1], values[0])), 0.5);
    }

    @Test
    public void aStickerFromThePhotoScreensStickerToolLandsWhereItWasPlaced() throws Exception {
        // The Add photo screen is opened and given a photo, so the tools below are launched from
        // that screen rather than by request code.
        EditActivity edit = GalleryTest.openAddPhoto(tmp);
        GalleryTest.pickPhoto(edit);
        FragmentManager fragments = edit.getSupportFragmentManager();
        AddPhotoDetailsFragment photoScreen = (AddPhotoDetailsFragment) fragments.findFragmentByTag("photoFragment");
        // The photo screen's sticker button opens a StickerFragment found under the same tag as in
        // the direct case.
        AppHost.click(photoScreen.getView(), R.id.addPhotoSticker);
        StickerFragment tool = (StickerFragment) fragments.findFragmentByTag("stickerFragment");
        BitmapStickerView sticker = addSticker(tool, "star.png");
        // The top-left corner of the sticker picture, in photo pixels, is taken before done so the
        // check below compares against where the sticker was placed.
        float[] topLeft = toPhoto(tool, sticker, new float[]{0, 0});

        // The tool's done hands the sticker to the photo screen, whose own done then produces
        // edit.currentBitmap.
        AppHost.click(tool.getView(), R.id.buttonDone);
        AppHost.click(photoScreen.getView(), R.id.addPhotoDone);

        Bitmap result = edit.currentBitmap;
        // A width of 400 lets the photo coordinates from toPhoto be used as bitmap pixels
        // directly, without pixel()'s rescaling.
        assertEquals(400, result.getWidth());
        // Five rows below the corner and ten pixels right must be yellow and five rows above must
        // not be, so the sticker's top edge must fall between those two rows.
        assertEquals(YELLOW, dominant(result.getPixel((int) topLeft[0] + 10, (int) topLeft[1] + 5)));
        assertNotEquals(YELLOW, dominant(result.getPixel((int) topLeft[0] + 10, (int) topLeft[1] - 5)));
    }

    @Test
    public void aTextHandedToThePhotoScreenKeepsItsPlaceAndLeavesNoHandlesInThePhoto() throws Exception {
        EditActivity edit = GalleryTest.openAddPhoto(tmp);
        GalleryTest.pickPhoto(edit);
        FragmentManager fragments = edit.getSupportFragmentManager();
        AddPhotoDetailsFragment photoScreen = (AddPhotoDetailsFragment) fragments.findFragmentByTag("photoFragment");
        AppHost.click(photoScreen.getView(), R.id.addPhotoText);
        TextFragment tool = (TextFragment) fragments.findFragmentByTag("textFragment");
        // The new-text button opens an input fragment tagged myTextLibFragmentTag; typing into it
        // and pressing text_lib_ok adds a TextStickerView as the container's first child.
        AppHost.click(tool.getView(), R.id.btnNewText);
        View input = fragments.findFragmentByTag("myTextLibFragmentTag").getView();
        ((EditText) input.findViewById(R.id.tempTextinput)).setText("Hello");
        AppHost.click(input, R.id.text_lib_ok);
        TextStickerView text = (TextStickerView) tool.textStickerContainer.getChildAt(0);
        // The text's box goes through the text's own matrix into view coordinates, then through
        // the inverse of the tool's imageMatrix into photo pixels: where the letters should appear
        // in the result.
        RectF placed = new RectF(text.getRectText());
        text.getTextData().getMatrix().mapRect(placed);
        Matrix toPhoto = new Matrix();
        tool.imageMatrix.invert(toPhoto);
        toPhoto.mapRect(placed);

        AppHost.click(tool.getView(), R.id.buttonDone);
        AppHost.click(photoScreen.getView(), R.id.addPhotoDone);

        // The white letters stand where the text stood on the photo; the colours of the edit, scale and
        // mirror handles are nowhere.
        Bitmap result = edit.currentBitmap;
        // Starts inverted, with left at the width, top at the height and right and bottom at 0, so
        // white pixels found by the scan pull its edges in from the far sides.
        RectF letters = new RectF(result.getWidth(), result.getHeight(), 0, 0);
        int handles = 0;
        int[] handleColours = {0xFFFF9800, 0xFF2196F3, 0xFF9C27B0};
        for (int y = 0; y < result.getHeight(); y++) {
            for (int x = 0; x < result.getWidth(); x++) {
                int colour = result.getPixel(x, y);
                // Near-white means all three channels are above 240, so only almost fully white
                // pixels of the letters count.
                if (Color.red(colour) > 240 && Color.green(colour) > 240 && Color.blue(colour) > 240) {
                    letters.union(x, y);
                }
                // Each pixel is counted once for every handle colour it is near, so a single
                // matching pixel makes the count non-zero.
                for (int handle : handleColours) {
                    handles += near(colour, handle) ? 1 : 0;
                }
            }
        }
        assertEquals(0, handles);
        // The letters' bounds must sit inside the placed box, with their centres within 10 pixels
        // of its centre, so a text moved or drawn larger on the way to the photo fails.
        assertTrue(placed.contains(letters));
        assertEquals(placed.centerX(), letters.centerX(), 10);
        assertEquals(placed.centerY(), letters.centerY(), 10);
    }

    /** Taps the sticker of the given asset name in the tool's catalogue and gives the sticker added. */
    private static BitmapStickerView addSticker(StickerFragment tool, String name) {
        // The catalogue RecyclerView is taken to be the first child of the fragment_list_sticker
        // container.
        RecyclerView list = (RecyclerView) ((ViewGroup) tool.getView().findViewById(R.id.fragment_list_sticker)).getChildAt(0);
        FrameAdapter catalogue = (FrameAdapter) list.getAdapter();
        // Finds the first catalogue item whose name equals the asset name; get() throws
        // NoSuchElementException when no item has that name.
        int position = catalogue.items.indexOf(catalogue.items.stream().filter(item -> item.name.equals(name)).findFirst().get());
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // sticker must be among the list's laid-out rows.
        AppHost.click(list.findViewHolderForAdapterPosition(position).itemView, R.id.imv_item_frame);
        // The tool is expected to hold, in addedSticker, the sticker the tap just created.
        return tool.addedSticker;
    }

    /** Where a point of the sticker's picture lies on the photo shown by the tool, in the photo's pixels. */
    private static float[] toPhoto(StickerFragment tool, BitmapStickerView sticker, float[] point) {
        // Maps the point from the sticker picture to the view with the sticker's matrix, then back
        // through the inverse of the tool's stickerMatrix into photo pixels; the array passed in
        // is overwritten and returned.
        Matrix toPhoto = new Matrix();
        tool.stickerMatrix.invert(toPhoto);
        sticker.getStickerMatrix().mapPoints(point);
        toPhoto.mapPoints(point);
        return point;
    }

    /**
     * Scales a point in the 400 by 300 photo to the result's size: on an 800 by 600 result, (120,
     * 8) becomes (240, 16).
     */
    private static int pixel(Bitmap result, float[] photoPoint) {
        return result.getPixel((int) (photoPoint[0] * result.getWidth() / 400), (int) (photoPoint[1] * result.getHeight() / 300));
    }

    /**
     * True when red, green and blue each differ from the other colour's by at most 23; alpha is
     * not compared.
     */
    private static boolean near(int colour, int other) {
        return Math.abs(Color.red(colour) - Color.red(other)) < 24 && Math.abs(Color.green(colour) - Color.green(other)) < 24
                && Math.abs(Color.blue(colour) - Color.blue(other)) < 24;
    }

    /**
     * Returns YELLOW for any pixel with red and green above 200 and blue below 100, and the colour
     * unchanged otherwise; for example, (230, 215, 40) gives YELLOW.
     */
    private static int dominant(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        return r > 200 && g > 200 && b < 100 ? YELLOW : color;
    }
}
