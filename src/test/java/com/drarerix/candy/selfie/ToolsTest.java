/*
 * Opens the editor on a 400 by 300 photo in a temporary folder, drives the rotate and perspective
 * tools through their buttons, then checks edit.currentBitmap, the undo history and which
 * fragments remain. A tool is reached either through AppHost.open with its request code or through
 * the main menu after opening with code 0. The rotate tests expect done to add one history step
 * and cancel to leave both the history and the bitmap object as they were. When the editor was
 * opened for a single tool, it is expected to start ShareActivity once its background work
 * finishes.
 */
package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.activity.ShareActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The Rotate and Perspective tools, opened from the main menu or by their request codes, as another app would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rotatingRightTurnsThePhotoAndDonePutsItOnTheHistory() throws Exception {
        // Request code 214 opens the editor straight at the rotate tool; the history size is read
        // after that, so only the tool's own step is counted.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 214);
        int steps = edit.undoHistory.size();

        View tool = edit.getSupportFragmentManager().findFragmentByTag("rotateFragment").getView();
        AppHost.click(tool, R.id.btnRight);
        AppHost.click(tool, R.id.buttonDone);

        assertEquals(steps + 1, edit.undoHistory.size());
        Bitmap turned = edit.currentBitmap;
        // A quarter turn swaps the sides, so 400 by 300 becomes 300 by 400.
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());
        // A clockwise turn moves the green top-left corner to the top right.
        assertEquals(Color.GREEN, AppHost.dominant(turned.getPixel(280, 20)));
        // A clockwise turn moves the old bottom-left corner to the top left, so red here means the
        // photo's red corner started at the bottom left.
        assertEquals(Color.RED, AppHost.dominant(turned.getPixel(20, 20)));
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("rotateFragment"));
        // Opened for this one tool, the editor saves the first result and goes on to Share.
        EditorTest.finishBackgroundWork(() -> shadowOf(edit).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at
        // while waiting.
        assertEquals(ShareActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelLeavesTheHistoryAsItWas() throws Exception {
        // Code 0 opens the plain editor; the tool is then chosen from the main menu by its title,
        // and the history is measured after that.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        AppHost.menu(edit, "Rotate");
        int steps = edit.undoHistory.size();
        Bitmap before = edit.currentBitmap;

        View tool = edit.getSupportFragmentManager().findFragmentByTag("rotateFragment").getView();
        AppHost.click(tool, R.id.btnLeft);
        AppHost.click(tool, R.id.buttonCancel);

        assertEquals(steps, edit.undoHistory.size());
        // assertSame requires the very same Bitmap object, not just equal pixels.
        assertSame(before, edit.currentBitmap);
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("rotateFragment"));
        // Unlike the single-tool case, cancel leaves the editor open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aPerspectiveChangePushesAWarpedPhotoOfTheSameSize() throws Exception {
        // Request code 212 opens the perspective tool directly.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 212);
        Bitmap before = edit.currentBitmap;

        View tool = edit.getSupportFragmentManager().findFragmentByTag("perspectiveFragment").getView();
        View degree = tool.findViewById(R.id.progress_degree);
        // A drag starting at the middle of the degree control and moving 200 pixels right changes
        // the perspective amount.
        AppHost.drag(degree, degree.getWidth() / 2f, degree.getHeight() / 2f, degree.getWidth() / 2f + 200, degree.getHeight() / 2f);
        AppHost.click(tool, R.id.buttonDone);

        Bitmap warped = edit.currentBitmap;
        assertEquals(400, warped.getWidth());
        assertEquals(300, warped.getHeight());
        // sameAs compares size, configuration and pixels, so a false result here, with the size
        // checked above, means the warp changed pixels.
        assertFalse(before.sameAs(warped));
    }
}
