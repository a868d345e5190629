/*
 * Drives the editor's Frame, Overlay and Background tools under Robolectric with native graphics.
 * Each test opens EditActivity through AppHost.open, on a 400 x 300 photo written into a temporary
 * folder, with a request code that chooses the tool. A test finds the tool's fragment by its tag,
 * presses its views as a user would, then reads the editor's current bitmap and undo history. The
 * history size taken before and after shows whether a step was pushed. Frame thumbnails are
 * reached by asset path through tap, and picker results are fed back through Robolectric's shadow
 * of the activity.
 */
package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import app.editor.BackgroundFragment;
import app.editor.FrameAssetLoader;
import app.photo.editor.core.model.FrameItem;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.fragment.FrameFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import sticker.overlay.BackgroundAdapter;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The Frame, Overlay and Background tools, opened by their request codes as another app would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameToolsTest {
    /**
     * Gives each test a fresh folder for the photo files it writes, deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aCancelledBackgroundPickKeepsTheToolAndAPickedPhotoBecomesTheBackground() throws Exception {
        // The Background tool is then found under the tag "backgroundFragment".
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 227);
        BackgroundFragment tool = (BackgroundFragment) edit.getSupportFragmentManager().findFragmentByTag("backgroundFragment");
        tool.galleryButton.performClick(); // the folder list
        tool.galleryButton.performClick(); // the system picker
        // Takes the picker intent the activity started for a result; it is needed so the result
        // can be routed back to the same request.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick must leave the editor open, unlike the launcher, which finishes on a
        // cancelled pick.
        assertFalse(edit.isFinishing());

        // Once the folder list has been passed, one click must start the picker again; with no
        // started activity, .intent below would throw.
        tool.galleryButton.performClick();
        pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppHost.photo(tmp.newFolder(), 120, 90))));
        // A width of 120 shows that the canvas now holds the picked 120 x 90 file and not the 400
        // x 300 photo.
        assertEquals(120, tool.canvasView.getSrcBitmap().getWidth());
    }

    @Test
    public void aPickedFrameIsPreviewedAndOkPushesThePhotoInsideIt() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 226);
        // Baseline for checking that OK adds exactly one undo step.
        int steps = edit.undoHistory.size();
        FrameFragment frame = (FrameFragment) edit.getSupportFragmentManager().findFragmentByTag("frameFragment");

        tap(frame, "frame/bold/bold_orange.png");
        // After a tap the tool shows the preview in place of the category pager.
        assertEquals(View.VISIBLE, frame.mViewImage.getVisibility());
        assertEquals(View.GONE, frame.mViewPager.getVisibility());
        AppHost.click(frame.getView(), R.id.mBtnOk);

        // OK pushes one step and makes the framed photo the current bitmap.
        assertEquals(steps + 1, edit.undoHistory.size());
        Bitmap framed = edit.currentBitmap;
        assertEquals(400, framed.getWidth());
        assertEquals(300, framed.getHeight());
        // The 28 px band of the 200 px frame becomes 56 px across and 42 px down.
        assertEquals(0xFFFF6D00, framed.getPixel(2, 150));
        // (2, 150) lies in the 56 px left band, and (200, 297) lies in the bottom band, which
        // starts at 300 - 42 = 258.
        assertEquals(0xFFFF6D00, framed.getPixel(200, 297));
        // The middle of the framed photo still shows its red left half and its blue right half.
        assertEquals(Color.RED, AppHost.dominant(framed.getPixel(150, 150)));
        assertEquals(Color.BLUE, AppHost.dominant(framed.getPixel(250, 150)));
        // The photo is scaled into the inner area: its green corner sits just inside the band.
        assertEquals(Color.GREEN, AppHost.dominant(framed.getPixel(70, 56)));
        // OK also removes the tool's fragment.
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("frameFragment"));
    }

    @Test
    public void chooseFrameGoesBackToTheLists() throws Exception {
        // Request 103 also opens the frame tool, under the same tag.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 103);
        FrameFragment frame = (FrameFragment) edit.getSupportFragmentManager().findFragmentByTag("frameFragment");

        tap(frame, "frame/plain/plain_cyan.png");
        AppHost.click(frame.getView(), R.id.imbChooseFrame);

        // Choose frame restores the list state: pager and category tabs are shown, and the
        // transparent preview and OK are hidden.
        assertEquals(View.VISIBLE, frame.mViewPager.getVisibility());
        assertEquals(View.VISIBLE, frame.frameCategory.getVisibility());
        assertEquals(View.GONE, frame.transparentFrame.getVisibility());
        assertEquals(View.GONE, frame.mBtnOk.getVisibility());
        assertEquals(2, frame.frameCategory.getTabCount());
    }

    @Test
    public void aFrameThatCannotBeReadLeavesThePhotoUnframed() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 103);
        Bitmap before = edit.currentBitmap;
        FrameFragment frame = (FrameFragment) edit.getSupportFragmentManager().findFragmentByTag("frameFragment");

        // Drives the loader directly with a path that names no asset, so nothing from the lists is
        // involved.
        new FrameAssetLoader(frame).onItemClick(new FrameItem(3, "frame/none.png"), 0);
        AppHost.click(frame.getView(), R.id.mBtnOk);

        // sameAs compares pixels, so the check holds even if the editor swapped in a new but
        // identical bitmap.
        assertTrue(before.sameAs(edit.currentBitmap));
    }

    @Test
    public void anOverlayAtFullOpacityChangesThePhotoAndAtZeroLeavesIt() throws Exception {
        // Request 229 opens the overlay tool, found under the tag "overlay2Fragment".
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 229);
        Bitmap before = edit.currentBitmap;
        View tool = edit.getSupportFragmentManager().findFragmentByTag("overlay2Fragment").getView();
        SeekBar opacity = tool.findViewById(R.id.sbOpacity);

        RecyclerView list = tool.findViewById(R.id.reBackground);
        // Taps the first overlay in the list; its holder must already be laid out, or the lookup
        // gives null.
        AppHost.click(list.findViewHolderForAdapterPosition(0).itemView, R.id.imvCover);
        // At the top of the opacity range, the preview must differ from the photo.
        opacity.setProgress(255);
        Bitmap shown = ((BitmapDrawable) ((ImageView) tool.findViewById(R.id.imageRoot)).getDrawable()).getBitmap();
        assertFalse(before.sameAs(shown));

        // At zero opacity, Done must give back the photo unchanged in size and in pixels.
        opacity.setProgress(0);
        AppHost.click(tool, R.id.buttonDone);

        Bitmap after = edit.currentBitmap;
        assertEquals(400, after.getWidth());
        assertEquals(300, after.getHeight());
        assertTrue(before.sameAs(after));
    }

    @Test
    public void cancelAndBackLeaveTheHistoryAsItWas() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 103);
        int steps = edit.undoHistory.size();
        // The first half covers the frame tool's Cancel, and the second half covers Back in the
        // overlay tool.
        FrameFragment frame = (FrameFragment) edit.getSupportFragmentManager().findFragmentByTag("frameFragment");
        tap(frame, "frame/plain/plain_yellow.png");
        AppHost.click(frame.getView(), R.id.btnCancel);
        assertEquals(steps, edit.undoHistory.size());
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("frameFragment"));
        assertFalse(edit.isFinishing());

        edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 229);
        steps = edit.undoHistory.size();
        View tool = edit.getSupportFragmentManager().findFragmentByTag("overlay2Fragment").getView();
        RecyclerView list = tool.findViewById(R.id.reBackground);
        AppHost.click(list.findViewHolderForAdapterPosition(0).itemView, R.id.imvCover);
        // Back removes the fragment through a transaction, so the main looper is idled before the
        // fragment and history are checked.
        edit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(steps, edit.undoHistory.size());
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("overlay2Fragment"));
    }

    /** Taps the thumbnail of the frame at the given asset path, on whichever category page holds it. */
    private static void tap(FrameFragment frame, String path) {
        // Only the pages the pager holds as children are searched; each must be a RecyclerView
        // whose adapter is a BackgroundAdapter.
        for (int i = 0; i < frame.mViewPager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) frame.mViewPager.getChildAt(i);
            BackgroundAdapter adapter = (BackgroundAdapter) list.getAdapter();
            for (int position = 0; position < adapter.items.size(); position++) {
                if (adapter.items.get(position).path.equals(path)) {
                    // The holder exists only for items already laid out; the first match wins, and
                    // the method returns at once.
                    AppHost.click(list.findViewHolderForAdapterPosition(position).itemView, R.id.imvCover);
                    return;
                }
            }
        }
        // A path found on no page fails the calling test.
        throw new AssertionError("no frame " + path);
    }
}
