/*
 * Tests the Mask tool, which EditActivity opens for request 224 under the tag "maskFragment". A
 * picked shape from the tool's shape row becomes a preview mask, and Done pushes one undo step
 * whose bitmap keeps the photo only inside the shape. An eraser fragment opened from the tool
 * clears more of the mask. Its Done returns to the tool, whose own Done then applies both the
 * shape and the erasing. Cancel and Back must leave the history and the current bitmap object as
 * they were. pick finds a shape by its asset path and idles the main looper so the preview is
 * ready before the caller reads it.
 */
package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.editor.EraserFragment;
import app.editor.main.core.adapter.AssetGridAdapter;
import com.drarerix.candy.selfie.activity.EditActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The Mask tool (request 224): a shape keeps the photo inside it, the mask eraser clears more of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aPickedShapePushesThePhotoOnlyInsideIt() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 224);
        int steps = edit.undoHistory.size();

        // The square fills the corner, so the preview pixel at (2, 2) is fully opaque.
        View tool = pick(edit, "square");
        Bitmap preview = ((BitmapDrawable) ((ImageView) tool.findViewById(R.id.imageMask)).getDrawable()).getBitmap();
        assertEquals(255, Color.alpha(preview.getPixel(2, 2)));
        // Only the last shape picked is applied on Done, so the square is replaced by the circle.
        pick(edit, "circle");
        AppHost.click(tool, R.id.buttonDone);

        assertEquals(steps + 1, edit.undoHistory.size());
        Bitmap masked = edit.currentBitmap;
        assertEquals(400, masked.getWidth());
        assertEquals(300, masked.getHeight());
        int centre = masked.getPixel(150, 150);
        // (150, 150) lies inside the circle and in the photo's red left half, so the pixel must be
        // opaque and mainly red.
        assertTrue(Color.alpha(centre) == 255 && Color.red(centre) > 180 && Color.blue(centre) < 80);
        // Both corners lie outside the circle and come out fully transparent.
        assertEquals(0, Color.alpha(masked.getPixel(2, 2)));
        assertEquals(0, Color.alpha(masked.getPixel(397, 297)));
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("maskFragment"));
    }

    @Test
    public void eraserStrokesLeaveThePhotoTransparentToo() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 224);
        View tool = pick(edit, "circle");
        AppHost.click(tool, R.id.btnEraser);
        // The eraser has no tag, so it is found by its type among the manager's fragments.
        EraserFragment eraser = (EraserFragment) edit.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EraserFragment).findFirst().get();

        // Across the centre, from bitmap (100, 150) to (300, 150), in the eraser view's coordinates.
        float[] line = {100, 150, 300, 150};
        eraser.matrix.mapPoints(line);
        // The drag is given in view coordinates, which is why the points are mapped first.
        AppHost.drag(eraser.eraserView, line[0], line[1], line[2], line[3]);
        // The eraser's Done must close the eraser but keep the Mask tool open for its own Done.
        AppHost.click(eraser.getView(), R.id.buttonDone);
        assertTrue(edit.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof EraserFragment));
        AppHost.click(tool, R.id.buttonDone);

        Bitmap masked = edit.currentBitmap;
        // Both points lie on the erased line, so they are cleared even though they are inside the
        // circle.
        assertEquals(0, Color.alpha(masked.getPixel(150, 150)));
        assertEquals(0, Color.alpha(masked.getPixel(250, 150)));
        // (150, 90) is 60 px above the stroke, so it stays opaque inside the circle.
        assertEquals(255, Color.alpha(masked.getPixel(150, 90)));
        assertEquals(0, Color.alpha(masked.getPixel(2, 2)));
    }

    @Test
    public void cancelAndBackLeaveTheHistoryAsItWas() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 224);
        int steps = edit.undoHistory.size();
        Bitmap before = edit.currentBitmap;
        AppHost.click(edit.getSupportFragmentManager().findFragmentByTag("maskFragment").getView(), R.id.buttonCancel);
        assertEquals(steps, edit.undoHistory.size());
        // assertSame checks identity: Cancel keeps the very bitmap object, not just equal pixels.
        assertSame(before, edit.currentBitmap);
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("maskFragment"));

        edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 224);
        before = edit.currentBitmap;
        // Back first closes an open mask eraser and leaves the tool, then closes the tool.
        AppHost.click(edit.getSupportFragmentManager().findFragmentByTag("maskFragment").getView(), R.id.btnEraser);
        edit.onBackPressed();
        // The back press is handled through fragment transactions, so the looper is idled before
        // the fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof EraserFragment));
        assertTrue(edit.getSupportFragmentManager().findFragmentByTag("maskFragment").isVisible());
        edit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(steps, edit.undoHistory.size());
        assertSame(before, edit.currentBitmap);
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("maskFragment"));
    }

    /** Taps a shape in the tool's shape row and returns the tool's view. */
    private static View pick(EditActivity edit, String shape) {
        View tool = edit.getSupportFragmentManager().findFragmentByTag("maskFragment").getView();
        RecyclerView shapes = tool.findViewById(R.id.listShape);
        // The adapter's paths are the shape assets; a name with no such file gives -1, and the
        // lookup below then finds no holder.
        int position = ((AssetGridAdapter) shapes.getAdapter()).paths.indexOf("shape/fill/" + shape + ".png");
        shapes.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the click's work run, so the mask preview is set before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return tool;
    }
}
