/*
 * Covers what EditActivity does itself rather than through a tool: undo and redo, saving to a PNG
 * and handing over to ShareActivity, the back dialog, the resize dialog, and loading results that
 * other screens leave in the private file "temp". Work that runs off the main thread is waited for
 * with finishBackgroundWork, which alternates idling the main looper with real sleeps until a
 * condition holds. Two tests make a write fail on purpose, by pointing AppPaths.BASE_PATH at a
 * plain file or by placing a folder where temp belongs, and check the toast that follows.
 * ShareActivity and VelneViaActivity are also built directly.
 */
package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.activity.ShareActivity;
import com.drarerix.candy.selfie.beauty.activity.VelneViaActivity;
import com.drarerix.candy.selfie.viewCustom.ucrop.UCropView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import photo.editor.app.core.utils.AppPaths;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The editor screen's own jobs: history, save and share, resize, results of other screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void undoThenRedoRestoresEachStep() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        // Two pushes on top of the 400-wide photo give a history of widths 400, 100 and 50, with
        // 50 current.
        edit.pushHistory(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        edit.pushHistory(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));

        // Three undos step to 100, then 400, then stay at 400 on the oldest step; three redos step
        // to 100, then 50, then stay at 50.
        int[] widths = {100, 400, 400, 100, 50, 50};
        int[] buttons = {R.id.btnUndo, R.id.btnUndo, R.id.btnUndo, R.id.btnRedo, R.id.btnRedo, R.id.btnRedo};
        for (int i = 0; i < buttons.length; i++) {
            AppHost.click(edit, buttons[i]);
            assertEquals(widths[i], edit.currentBitmap.getWidth());
            // The bitmap shown in the crop view under mainEditorLayout must follow currentBitmap
            // at every step.
            assertEquals(widths[i], ((BitmapDrawable) ((UCropView) edit.mainEditorLayout.getChildAt(0))
                    .getCropImageView().getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void saveWritesThePhotoAsPngAndOpensShare() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);

        AppHost.click(edit, R.id.buttonSave);
        // The share screen is started only when the background save is done, so the test waits for
        // that start.
        finishBackgroundWork(() -> shadowOf(edit).peekNextStartedActivity() != null);

        Intent share = shadowOf(edit).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the written file's path under KEY_CHOOSE.
        String path = share.getStringExtra("KEY_CHOOSE");
        assertTrue(path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // After handing over to the share screen, the editor finishes.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aFailedSaveToastsAndStays() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        // BASE_PATH is static and shared by all tests, so its value is saved here and restored in
        // finally.
        String pictures = AppPaths.BASE_PATH;
        // A plain file at the base path cannot serve as a folder, so the save fails.
        AppPaths.BASE_PATH = tmp.newFile("not-a-folder").getPath();
        try {
            AppHost.click(edit, R.id.buttonSave);
            finishBackgroundWork(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            AppPaths.BASE_PATH = pictures;
        }

        assertEquals("Cannot save this photo", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void shareShowsTheSavedPhotoAndOffersItToOtherApps() throws Exception {
        File saved = AppHost.photo(tmp.getRoot(), 400, 300);
        // Built with KEY_CHOOSE pointing at a ready photo, as the editor would pass it.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("KEY_CHOOSE", saved.getPath())).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imgShare)).getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        AppHost.click(share, R.id.btnShare);
        // The share button starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra is the saved file's URI, whose text ends with the file name.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved.getName()));
    }

    @Test
    public void backWithNoToolOpenAsksAndDiscardLeaves() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);

        // With no tool open, back only asks; the activity keeps running until the positive button
        // is pressed.
        edit.onBackPressed();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(edit.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.isFinishing());
    }

    @Test
    public void resizeKeepsTheRatioAndPushesTheScaledPhoto() throws Exception {
        // The start value 213 opens the resize dialog right away.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 213);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText width = dialog.findViewById(R.id.edtWidth);
        EditText height = dialog.findViewById(R.id.edtHeight);

        // Width 200 sets height to 200 × 300 / 400 = 150, keeping the 4:3 ratio.
        width.setText("200");
        assertEquals("150", height.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The pushed step is the last history entry.
        Bitmap resized = edit.undoHistory.get(edit.undoHistory.size() - 1);
        assertEquals(200, resized.getWidth());
        assertEquals(150, resized.getHeight());
    }

    @Test
    public void resizeWithAnEmptyFieldLeavesThePhoto() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 213);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        int steps = edit.undoHistory.size();

        ((EditText) dialog.findViewById(R.id.edtWidth)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty width pushes nothing and keeps the 400-wide photo.
        assertEquals(steps, edit.undoHistory.size());
        assertEquals(400, edit.currentBitmap.getWidth());
    }

    @Test
    public void theStretchScreensResultInTempIsPushed() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        AppHost.menu(edit, "Stretch");
        // The stretch screen is started for a result only after background work, so the test waits
        // for it.
        finishBackgroundWork(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        Intent stretch = shadowOf(edit).getNextStartedActivityForResult().intent;

        // A 120x80 yellow bitmap stands as the stretch screen's output, written to temp, where the
        // editor reads it back.
        Bitmap result = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(new File(edit.getFilesDir(), "temp"))) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(stretch, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // RESULT_OK makes the editor load temp as current; (60, 40) is the centre of the 120x80
        // result.
        assertEquals(120, edit.currentBitmap.getWidth());
        assertEquals(Color.YELLOW, edit.currentBitmap.getPixel(60, 40));
    }

    @Test
    public void draggingTheHipsOrWaistStrengthRedrawsThePhoto() throws Exception {
        // The photo is decoded once and written to temp again before each screen is built.
        Bitmap photo = BitmapFactory.decodeFile(AppHost.photo(tmp.getRoot(), 400, 300).getPath());
        for (int tool : new int[]{R.id.btnHips, R.id.btnWaist}) {
            // Mode 0 is MODE_PRIVATE, which replaces temp, so both runs start from the same photo
            // file.
            try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("temp", 0)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            VelneViaActivity body = Robolectric.buildActivity(VelneViaActivity.class).setup().get();
            AppHost.click(body, tool);
            View bar = body.findViewById(R.id.SWTI_seekbar);
            long t = SystemClock.uptimeMillis();
            // The finger lands in the middle (0), which fixes the area under the frame, then moves right.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 10, 0));
            // Invalidation is cleared after the down, so only a redraw caused by the move counts.
            shadowOf(body.scaleImage).clearWasInvalidated();
            // Moving to the bar's right end takes the strength away from the middle value fixed on
            // the down.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, bar.getWidth(), 10, 0));
            assertTrue(shadowOf(body.scaleImage).wasInvalidated());
        }
    }

    @Test
    public void aStretchWhosePhotoCannotBeWrittenToastsAndFreesTheScreen() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        // A folder where the snapshot file should go makes its write fail.
        assertTrue(new File(edit.getFilesDir(), "temp").mkdirs());
        // The start's delayed dialog close runs first, so it cannot be what closes the stretch's dialog.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // With temp a folder, the stretch's snapshot write fails.
        AppHost.menu(edit, "Stretch");
        // Waits until the busy dialog closes, which the failing stretch must cause on its own.
        finishBackgroundWork(() -> !edit.dialog.isShowing());

        assertFalse(edit.dialog.isShowing());
        assertEquals("Bitmap is error", ShadowToast.getTextOfLatestToast());
        // The toast names the failure, and no stretch screen is started.
        assertNull(shadowOf(edit).peekNextStartedActivityForResult());
    }

    /** Lets the background tasks run and the main looper run what they posted, until done (10 s at most). */
    static void finishBackgroundWork(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds, each idling 300 ms of looper time and sleeping 50 ms of real
        // time so background threads can progress, which is at most 10 s of sleep. If done never
        // holds, the method returns quietly and the caller's asserts report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
