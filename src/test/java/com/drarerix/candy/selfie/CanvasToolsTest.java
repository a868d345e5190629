/*
 * Drives the Fit, Brush, Draw and Border tools of EditActivity the way a user would, under
 * Robolectric with native graphics. AppHost opens the editor on a generated 400x300 photo, and the
 * test reaches a tool by its menu, by a start value or from the tools grid. It then taps, drags or
 * moves seek bars and presses Done or Cancel. Results are read back from the editor's
 * currentBitmap and undoHistory, or from the Draw tool's drawView. Taps on lists and dialogs are
 * followed by idling the main looper, because the work they post must run before the next view
 * lookup.
 */
package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.fragment.DrawImageFragment;
import d.v.EditorUtils;
import java.time.Duration;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The canvas tools Fit, Brush, Draw, Border and Border bitmap, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasToolsTest {
    /**
     * A new folder for each test holds the generated photo, so no test reads another's input file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fitPushesASquareWithThePhotoInTheMiddleAndThePickedColourAround() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        AppHost.menu(edit, "Fit");
        View tool = edit.getSupportFragmentManager().findFragmentByTag("fitFragment").getView();

        // At first the margins hold the blurred, enlarged photo: red above its red half, blue above its blue half.
        Bitmap preview = ((BitmapDrawable) ((ImageView) tool.findViewById(R.id.imageRoot)).getDrawable()).getBitmap();
        assertEquals(Color.RED, AppHost.dominant(preview.getPixel(100, 10)));
        assertEquals(Color.BLUE, AppHost.dominant(preview.getPixel(300, 390)));
        // Picking a cell replaces the blurred margins with one flat colour; black is what the
        // margin checks below expect from cell 2.
        pickColour(tool, 2);
        AppHost.click(tool, R.id.buttonDone);

        // The 400x300 photo becomes a 400x400 square with the photo moved down by (400 − 300) / 2
        // = 50 px, so square row y shows photo row y − 50: (20, 70) is photo (20, 20) in the green
        // block, (100, 200) is photo (100, 150) in the red half and (300, 340) is photo (300, 290)
        // in the blue half.
        Bitmap square = edit.currentBitmap;
        assertEquals(400, square.getWidth());
        assertEquals(400, square.getHeight());
        // Rows 10 and 390 lie inside the 50 px bands above and below the photo, where only the
        // picked colour is drawn.
        assertEquals(Color.BLACK, square.getPixel(200, 10));
        assertEquals(Color.BLACK, square.getPixel(200, 390));
        assertEquals(Color.GREEN, AppHost.dominant(square.getPixel(20, 70)));
        assertEquals(Color.RED, AppHost.dominant(square.getPixel(100, 200)));
        assertEquals(Color.BLUE, AppHost.dominant(square.getPixel(300, 340)));
        // Done must also remove the tool, not only replace the photo.
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("fitFragment"));
    }

    @Test
    public void aBrushStrokeIsDrawnOnThePhotoAndUndoTakesBackTheLastOne() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        AppHost.menu(edit, "Brush");
        View tool = edit.getSupportFragmentManager().findFragmentByTag("brushFragment").getView();
        // The colour is picked before any stroke so the strokes are drawn in it, black by the
        // checks below.
        pickColour(tool, 1);

        ViewGroup frame = tool.findViewById(R.id.rootImage);
        View canvas = frame.getChildAt(1);
        // The first stroke crosses the whole photo along row 150; the second runs down column 300
        // from top to bottom, so the two meet at (300, 150).
        stroke(canvas, edit.currentBitmap, 0, 150, 400, 150);
        stroke(canvas, edit.currentBitmap, 300, 0, 300, 300);
        // Undo takes back only the vertical stroke, so column 300 above row 150 shows the photo
        // again while row 150 stays black.
        AppHost.click(tool, R.id.btnUndo);
        AppHost.click(tool, R.id.buttonDone);

        Bitmap drawn = edit.currentBitmap;
        assertEquals(400, drawn.getWidth());
        assertEquals(300, drawn.getHeight());
        // Both points are on the horizontal stroke, one on each side of the undone vertical one at
        // x 300.
        assertEquals(Color.BLACK, drawn.getPixel(100, 150));
        assertEquals(Color.BLACK, drawn.getPixel(350, 150));
        // The far corner, and the second stroke that undo took back, keep the photo's colours.
        assertEquals(Color.BLUE, AppHost.dominant(drawn.getPixel(390, 290)));
        assertEquals(Color.BLUE, AppHost.dominant(drawn.getPixel(300, 50)));
    }

    @Test
    public void drawsBrushDialogSetsEachBrushOfTheFolderInTheBrushColour() throws Exception {
        DrawImageFragment tool = openDraw();
        AppHost.click(tool.getView(), R.id.llDraw); // Draw is the active tool: its brush dialog opens
        View dialog = latestDialog();
        // button1 is the dialog's positive button, which confirms the brush chosen in the dialog.
        AppHost.click(dialog, android.R.id.button1);

        // The first brush folder holds two brushes: a disc, then a ring.
        List<Bitmap> brushes = tool.drawView.getListBrush();
        // Both brushes are probed at the first brush's centre, so the two bitmaps are taken to
        // share its width.
        int colour = tool.drawView.getColorBrush(), middle = brushes.get(0).getWidth() / 2;
        assertEquals(2, brushes.size());
        assertEquals(colour, brushes.get(0).getPixel(middle, middle));
        // 0 is a fully transparent pixel: the hole in the middle of the ring.
        assertEquals(0, brushes.get(1).getPixel(middle, middle));
        // Row 1 of the centre column, near the top edge, falls on the ring itself.
        assertEquals(colour, brushes.get(1).getPixel(middle, 1));
    }

    @Test
    public void drawsShapeDialogKeepsTheShapeInUseAfterACancelledPick() throws Exception {
        DrawImageFragment tool = openDraw();
        AppHost.click(tool.getView(), R.id.llShape);
        View dialog = latestDialog();
        ((RecyclerView) dialog.findViewById(R.id.rePaint)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // button2 is the negative button, which cancels the pick of position 1.
        AppHost.click(dialog, android.R.id.button2);

        AppHost.click(tool.getView(), R.id.llShape);
        dialog = latestDialog();
        // The second opening only touches tvFill and confirms, so a changed shape could only come
        // from the cancelled pick.
        AppHost.click(dialog, R.id.tvFill);
        AppHost.click(dialog, android.R.id.button1);

        // Index 0 shows that the pick at position 1 was dropped along with its dialog.
        assertEquals(0, tool.drawView.getIndexShape());
    }

    @Test
    public void borderColoursTheEdgesAndKeepsTheCentre() throws Exception {
        // No menu step precedes the tag lookup, which relies on the start value 223 having already
        // opened the border tool.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 223);
        View tool = edit.getSupportFragmentManager().findFragmentByTag("borderFragment").getView();
        pickColour(tool, 1);
        ((SeekBar) tool.findViewById(R.id.sbSize)).setProgress(100);
        AppHost.click(tool, R.id.buttonDone);

        Bitmap framed = edit.currentBitmap;
        assertEquals(400, framed.getWidth());
        assertEquals(300, framed.getHeight());
        // 100 % is a tenth of the shorter side: 30 px.
        for (int[] edge : new int[][] {{2, 150}, {397, 150}, {200, 2}, {200, 297}, {29, 150}}) {
            // Every sample lies inside the 30 px band along one edge: x 2 and 29 on the left, 397
            // on the right, y 2 at the top and 297 at the bottom. 29 is the last pixel of the
            // 0..29 band.
            assertEquals(Color.BLACK, framed.getPixel(edge[0], edge[1]));
        }
        // x 31 is just past the left band, so it shows the photo's red half again; x 30, on the
        // boundary, is not checked.
        assertEquals(Color.RED, AppHost.dominant(framed.getPixel(31, 150)));
        assertEquals(Color.BLUE, AppHost.dominant(framed.getPixel(300, 150)));
    }

    @Test
    public void borderBitmapFromTheToolsGridOutlinesThePictureOnItsCanvas() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        // The grid sits inside toolsCard; once the card is shown, 100 ms of looper time lets the
        // grid lay out so that its view holders exist.
        edit.toolsCard.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = edit.findViewById(R.id.rcvTools);
        // The cell at position 12 is the one whose click is expected to open borderBitmapFragment,
        // as the tag lookup below requires.
        grid.findViewHolderForAdapterPosition(12).itemView.performClick();
        // The idle runs the fragment transaction posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
        View tool = edit.getSupportFragmentManager().findFragmentByTag("borderBitmapFragment").getView();
        pickColour(tool, 1);
        ((SeekBar) tool.findViewById(R.id.sbSize)).setProgress(50);
        AppHost.click(tool, R.id.buttonDone);

        // The 400x300 photo is fitted into 512x384 in the middle of the 642x642 canvas: x 65..577, y 129..513.
        Bitmap outlined = edit.currentBitmap;
        // The result is a 642x642 canvas, not the photo's size: 400 × 1.28 = 512 and 300 × 1.28 =
        // 384, centred at (642 − 512) / 2 = 65 and (642 − 384) / 2 = 129.
        assertEquals(642, outlined.getWidth());
        assertEquals(642, outlined.getHeight());
        // Each black point lies just outside the fitted photo: 15 px left of x 65, 29 px above y
        // 129, and beyond the bottom-right corner (577, 513).
        assertEquals(Color.BLACK, outlined.getPixel(50, 321));
        assertEquals(Color.BLACK, outlined.getPixel(321, 100));
        assertEquals(Color.BLACK, outlined.getPixel(590, 530));
        assertEquals(Color.RED, AppHost.dominant(outlined.getPixel(200, 321)));
        // The canvas corners lie outside the outline and keep alpha 0.
        assertEquals(0, Color.alpha(outlined.getPixel(0, 0)));
        assertEquals(0, Color.alpha(outlined.getPixel(641, 641)));
    }

    @Test
    public void cancelLeavesTheHistoryAsItWas() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        AppHost.menu(edit, "Brush");
        // The count is taken after the Brush tool opened, so only the effect of Cancel is
        // measured.
        int steps = edit.undoHistory.size();
        Bitmap before = edit.currentBitmap;

        View tool = edit.getSupportFragmentManager().findFragmentByTag("brushFragment").getView();
        // A stroke is drawn first so Cancel has an unsaved change to drop.
        stroke(((ViewGroup) tool.findViewById(R.id.rootImage)).getChildAt(1), before, 0, 150, 400, 150);
        AppHost.click(tool, R.id.buttonCancel);

        assertEquals(steps, edit.undoHistory.size());
        // assertSame requires the very Bitmap object that was current before, not a copy with
        // equal pixels.
        assertSame(before, edit.currentBitmap);
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("brushFragment"));
        // Cancel closes only the tool; the editor stays open.
        assertFalse(edit.isFinishing());
    }

    private DrawImageFragment openDraw() throws Exception {
        // The caller relies on the start value 225 leaving the Draw tool open under the tag
        // drawImageFragment.
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 225);
        return (DrawImageFragment) edit.getSupportFragmentManager().findFragmentByTag("drawImageFragment");
    }

    /** The window of the dialog shown last, once laid out. */
    private static View latestDialog() {
        // 300 ms of looper time lets the dialog show and lay out before its views are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The decor view holds both the dialog's standard buttons and its custom content, so one
        // findViewById call reaches either.
        return ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getWindow().getDecorView();
    }

    /** Taps the cell of the tool's colour row at the given position. */
    private static void pickColour(View tool, int position) {
        RecyclerView row = tool.findViewById(R.id.reColor);
        // findViewHolderForAdapterPosition needs the row already laid out; the idle then runs
        // whatever the click posted.
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger over the brush canvas between two points of the photo, as the canvas shows it fitted. */
    private static void stroke(View canvas, Bitmap photo, float x0, float y0, float x1, float y1) {
        float[] points = {x0, y0, x1, y1};
        // The canvas shows the photo fit-centred, so photo coordinates pass through the same fit
        // matrix before dispatch; mapPoints rewrites the array in place.
        EditorUtils.fitCenterMatrix(photo, canvas.getWidth(), canvas.getHeight()).mapPoints(points);
        AppHost.drag(canvas, points[0], points[1], points[2], points[3]);
    }
}
