/*
 * Tests the app's start: the launcher's photo pick and the editor's first screen. With request 0,
 * AppHost.open shows the photo in a UCropView as the first child of the main editor layout, with
 * the main menu below it. The zoom test feeds hand-built MotionEvents through touch, first a
 * two-finger pinch and then a one-finger drag, and checks the preview's scale and matrix. nearest
 * rounds a sampled colour to pure red or blue, so that scaling and filtering do not fail the
 * colour checks.
 */
package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.activity.MainActivity;
import com.drarerix.candy.selfie.viewCustom.ucrop.GestureCropImageView;
import com.drarerix.candy.selfie.viewCustom.ucrop.UCropView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import photo.editor.app.core.adapter.MenuItemAdapter;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickedPhotoOpensInTheEditorWithTheMainMenu() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);

        UCropView preview = (UCropView) edit.mainEditorLayout.getChildAt(0);
        Bitmap shown = ((BitmapDrawable) preview.getCropImageView().getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        // The preview keeps the photo at 400 x 300, and its left half reads red and its right half
        // blue.
        assertEquals(Color.RED, nearest(shown.getPixel(50, 150)));
        assertEquals(Color.BLUE, nearest(shown.getPixel(350, 150)));

        MenuItemAdapter menu = (MenuItemAdapter) ((RecyclerView) edit.findViewById(R.id.rcvMenu)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getItemCount(); i++) {
            titles.add(menu.items.get(i).title);
        }
        // The menu titles must appear in exactly this order and count.
        assertEquals(Arrays.asList("Crop", "Sticker", "Brush", "Effect", "Text", "Stretch", "Tilt shift", "Fit",
                "Adjust", "Rotate"), titles);
    }

    @Test
    public void thePreviewZoomsWithAPinchAndPansWithinThePhoto() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);
        GestureCropImageView preview = ((UCropView) edit.mainEditorLayout.getChildAt(0)).getCropImageView();
        // The scale before the pinch, for comparison afterwards.
        float base = preview.currentScale();

        float x = preview.getWidth() / 2f;
        float y = preview.getHeight() / 2f;
        touch(preview, MotionEvent.ACTION_DOWN, 0, x, y);
        // The second finger's index is packed into the action; the two fingers start 200 px apart
        // around the centre.
        touch(preview, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, x - 100, y, x + 100, y);
        for (int i = 1; i <= 10; i++) {
            // Each step moves both fingers 20 px outward; after 10 steps they are 600 px apart,
            // three times the start, so a doubled scale is the lower bound checked.
            touch(preview, MotionEvent.ACTION_MOVE, 10 + i * 20, x - 100 - i * 20, y, x + 100 + i * 20, y);
        }
        touch(preview, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 240, x - 300, y, x + 300, y);
        touch(preview, MotionEvent.ACTION_UP, 250, x - 300, y);
        assertTrue(preview.currentScale() > base * 2);

        // Step 0 puts one finger down, and the next 20 moves carry it 2000 px to the right, far
        // past the zoomed photo's edge.
        for (int i = 0; i <= 20; i++) {
            touch(preview, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 300 + i * 20, x + i * 100, y);
        }
        RectF shown = new RectF(0, 0, 400, 300);
        // Maps the photo's bounds into view space; the drag must stop while the photo still covers
        // the whole width of the view.
        preview.imageMatrix.mapRect(shown);
        assertTrue(shown.left <= 0 && shown.right >= preview.getWidth());
    }

    private static void touch(View view, int action, long time, float... xy) {
        // xy holds one x, y pair per finger, and pointer ids follow pair order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time 0, the given event time, unit precision, and zero meta state, buttons, device,
        // edges, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aCancelledPickClosesTheLauncher() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher starts a GET_CONTENT pick as soon as it is set up.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // Unlike the editor's own pickers, a cancelled pick here finishes the launcher.
        assertTrue(main.isFinishing());
    }

    /**
     * Red above 200 with blue below 60 maps to Color.RED, and the mirrored case maps to
     * Color.BLUE. For example, red 120 with blue 120 is returned unchanged, so it fails against
     * either.
     */
    private static int nearest(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 60 ? Color.RED
                : Color.blue(color) > 200 && Color.red(color) < 60 ? Color.BLUE : color;
    }
}
