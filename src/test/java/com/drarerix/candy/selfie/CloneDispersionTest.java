/*
 * Exercises screens that return their pictures through the private file "temp": the clone-stamp
 * screen started by the editor, DispersionActivity on its own, and CutActivity reading an
 * EXIF-rotated JPEG. A screen is either built directly from an Intent, or the intent EditActivity
 * started is replayed into the child and its result is fed back with receiveResult. Touches are
 * written in photo pixels and turned into view points through the image matrix by onScreen before
 * dispatch. The free-crop tests press FreeCropFragment's Next and Done and read the lasso passed
 * to the dispersion fragment.
 */
package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import app.editor.TileEditFragment;
import com.drarerix.candy.selfie.activity.CloneImageActivity;
import com.drarerix.candy.selfie.activity.CutActivity;
import com.drarerix.candy.selfie.activity.DispersionActivity;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.fragment.FreeCropFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The clone-stamp screen (request 206), the Dispersion screen's Apply and the cut-out screen, which share the private file "temp"; the free crop's Next and Done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloneDispersionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDragAfterASourceTapClonesTheSourceAndTheEditorPushesIt() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 206);
        int steps = edit.undoHistory.size();
        // Opening with 206 makes the editor start the clone screen for a result under request code
        // 21.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(21, started.requestCode);
        // The child is built from the exact intent the editor sent, so it receives the same
        // extras.
        CloneImageActivity clone = Robolectric.buildActivity(CloneImageActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = clone.findViewById(R.id.cloneImage);

        // Source in the green block; the drag runs from the red half into the blue one, 80 px left of and 130 px below it.
        float[] at = onScreen(image, 20, 20, 100, 150, 220, 150);
        // The tap sets the clone source at photo (20, 20). The drag then starts at (100, 150), so
        // it copies from a fixed offset of (−80, −130) from the finger.
        tap(image, at[0], at[1]);
        AppHost.drag(image, at[2], at[3], at[4], at[5]);
        AppHost.click(clone, R.id.buttonDone);
        assertEquals(Activity.RESULT_OK, shadowOf(clone).getResultCode());
        assertTrue(clone.isFinishing());
        // The editor sees the result only when it is delivered here; the idle then runs its
        // handling.
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The clone result adds exactly one undo step.
        assertEquals(steps + 1, edit.undoHistory.size());
        Bitmap result = edit.currentBitmap;
        assertEquals(400, result.getWidth());
        // With that offset, (110, 150) copies photo (30, 20) from the green block, and (210, 150)
        // copies (130, 20), which is red.
        assertEquals(Color.GREEN, AppHost.dominant(result.getPixel(110, 150)));
        assertEquals(Color.RED, AppHost.dominant(result.getPixel(210, 150)));
        // Off the brush the photo stays.
        assertEquals(Color.BLUE, AppHost.dominant(result.getPixel(210, 250)));
        // (110, 250) lies 100 px below the drag line, so it keeps the untouched photo's red.
        assertEquals(Color.RED, AppHost.dominant(result.getPixel(110, 250)));
    }

    @Test
    public void aDragBeforeAnySourceTapChangesNothing() throws Exception {
        File photo = AppHost.photo(tmp.getRoot(), 400, 300);
        // Built straight from an intent carrying "path", without the editor in between.
        CloneImageActivity clone = Robolectric.buildActivity(CloneImageActivity.class,
                new Intent().putExtra("path", photo.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = clone.findViewById(R.id.cloneImage);

        float[] at = onScreen(image, 100, 150, 300, 150);
        // No source was tapped first, so this drag has nothing to copy.
        AppHost.drag(image, at[0], at[1], at[2], at[3]);
        AppHost.click(clone, R.id.buttonDone);

        assertEquals(Activity.RESULT_OK, shadowOf(clone).getResultCode());
        // The screen writes its result to "temp" in its files folder, from which it is decoded
        // back here.
        Bitmap result = BitmapFactory.decodeFile(new File(clone.getFilesDir(), "temp").getPath());
        // sameAs compares the size and every pixel, so any change made by the drag would fail.
        assertTrue(result.sameAs(BitmapFactory.decodeFile(photo.getPath())));
    }

    @Test
    public void dispersionApplyReturnsTheImageInTemp() throws Exception {
        File photo = AppHost.photo(tmp.getRoot(), 400, 300);
        // Three points form a triangular selection.
        ArrayList<Point> points = new ArrayList<>(Arrays.asList(new Point(50, 50), new Point(250, 60), new Point(150, 250)));
        Intent intent = new Intent().putParcelableArrayListExtra("pathCrop", points).putExtra("pathImage", photo.getPath())
                .putExtra("widthCropView", 400).putExtra("heightCropView", 300);
        DispersionActivity dispersion = Robolectric.buildActivity(DispersionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AppHost.click(dispersion, R.id.button_apply_action);

        assertEquals(Activity.RESULT_OK, shadowOf(dispersion).getResultCode());
        assertTrue(dispersion.isFinishing());
        // Apply writes its output to temp; only the size is checked, and it matches the 400x300
        // photo.
        Bitmap result = BitmapFactory.decodeFile(new File(dispersion.getFilesDir(), "temp").getPath());
        assertEquals(400, result.getWidth());
        assertEquals(300, result.getHeight());
    }

    @Test
    public void aSelectionNarrowerThanOneTileStillOpensAndApplies() throws Exception {
        File photo = AppHost.photo(tmp.getRoot(), 400, 300);
        // This selection is only 4 px wide (x 50 to 54) and 200 px tall, and no view-size extras
        // are given.
        ArrayList<Point> points = new ArrayList<>(Arrays.asList(new Point(50, 50), new Point(54, 50), new Point(52, 250)));
        Intent intent = new Intent().putParcelableArrayListExtra("pathCrop", points).putExtra("pathImage", photo.getPath());
        DispersionActivity dispersion = Robolectric.buildActivity(DispersionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AppHost.click(dispersion, R.id.button_apply_action);

        // Only the result code is checked: opening and applying must not fail on so thin a shape.
        assertEquals(Activity.RESULT_OK, shadowOf(dispersion).getResultCode());
    }

    @Test
    public void dispersionNextWaitsForALassoThenHandsItOnInPhotoPixels() throws Exception {
        // The start value 203 leaves FreeCropFragment open under freeCropFragment.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 203);
        FreeCropFragment crop = (FreeCropFragment) edit.getSupportFragmentManager().findFragmentByTag("freeCropFragment");
        AppHost.click(crop.getView(), R.id.btnNext);
        // Nothing drawn yet: Next is back for another try.
        assertEquals(View.VISIBLE, crop.btnNext.getVisibility());
        assertNotEquals(View.VISIBLE, crop.progressNext.getVisibility());

        // A rectangle in photo pixels, from (100, 50) to (300, 250), corner by corner.
        float[] at = {100, 50, 300, 50, 300, 250, 100, 250};
        // cropView.matrix turns these photo points into the view coordinates that touches arrive
        // in.
        crop.cropView.matrix.mapPoints(at);
        long t = SystemClock.uptimeMillis();
        // Even indices 0, 2, 4 and 6 hold the x values; the first corner starts the gesture with a
        // down, and the rest follow as moves at t + 2, t + 4 and t + 6.
        for (int i = 0; i < at.length; i += 2) {
            crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at[i], at[i + 1], 0));
        }
        // The up at the last corner (100, 250), at t + 9, is later than every move and closes the
        // lasso.
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, at[6], at[7], 0));
        AppHost.click(crop.getView(), R.id.btnNext);

        RectF bounds = new RectF();
        ((TileEditFragment) edit.getSupportFragmentManager().findFragmentByTag("fragmentDispersion")).clipPath.computeBounds(bounds, true);
        Rect lasso = new Rect();
        bounds.round(lasso);
        // The rounded bounds equal the rectangle that was drawn, so the path arrives in photo
        // pixels, not view coordinates.
        assertEquals(new Rect(100, 50, 300, 250), lasso);
    }

    @Test
    public void freeCropDoneBeforeAnyCutKeepsTheTool() throws Exception {
        // The start value 202 also opens the free-crop tool, here with no cut drawn.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 202);
        Fragment crop = edit.getSupportFragmentManager().findFragmentByTag("freeCropFragment");
        AppHost.click(crop.getView(), R.id.btnDone);
        // The same fragment instance is still attached, so Done without a cut neither closed nor
        // replaced the tool.
        assertSame(crop, edit.getSupportFragmentManager().findFragmentByTag("freeCropFragment"));
    }

    @Test
    public void theCutScreenTurnsThePhotoInTempByItsExif() throws Exception {
        // The cut-out tool hands its photo over in "temp", as a 60x40 JPEG turned a quarter by its EXIF here.
        File temp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp");
        // The application's files folder is the same one the activity's getFilesDir returns.
        try (FileOutputStream out = new FileOutputStream(temp)) {
            // A blank 60x40 bitmap is enough, because only the decoded size is checked.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(temp.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The orientation tag is added to the saved JPEG; a 90-degree turn, once applied, swaps
        // width and height.
        exif.saveAttributes();

        ArrayList<Point> points = new ArrayList<>(Arrays.asList(new Point(0, 0), new Point(40, 0), new Point(40, 60)));
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, new Intent().putExtra("from", 999)
                .putParcelableArrayListExtra("points", points)).setup().get();

        // 40 wide and 60 tall, against the stored 60x40, shows that the EXIF turn was applied when
        // the screen loaded temp.
        assertEquals(40, cut.originalBitmap.getWidth());
        assertEquals(60, cut.originalBitmap.getHeight());
    }

    /** Photo pixels (x, y pairs) as points of the view that shows the photo. */
    private static float[] onScreen(ImageView image, float... points) {
        // mapPoints rewrites the varargs array in place, so the same array comes back holding view
        // points, pair by pair.
        image.getImageMatrix().mapPoints(points);
        return points;
    }

    private static void tap(ImageView view, float x, float y) {
        // A down and an up 50 ms apart at the same point make a tap with no movement; the idle
        // then runs what the up posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
