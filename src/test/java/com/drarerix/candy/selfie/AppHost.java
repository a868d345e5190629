package com.drarerix.candy.selfie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.activity.MainActivity;
import com.squareup.picasso.PicassoProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import photo.editor.app.core.adapter.MenuItemAdapter;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The host's part under Robolectric: the launcher, the system picker's answer, the editor's start, screenshots. */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the launcher, answers its picker with {@code image} and opens the editor it asks for. */
    public static EditActivity open(File image, int request) {
        // The system starts the providers of the manifest with the app; Robolectric leaves that to its host.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() runs create, start and resume, so the launcher has already asked for its picker.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // The picker request the launcher started; its answer carries the photo's file Uri.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The launcher answers the pick by starting the editor with this Intent.
        Intent edit = shadow.getNextStartedActivity();
        // The started-activity lists are the process's: leave nothing of the launcher's in them.
        while (shadow.getNextStartedActivity() != null || shadow.getNextStartedActivityForResult() != null) {
        }
        // With 0, the Intent is left without a "request" extra.
        if (request != 0) {
            edit.putExtra("request", request);
        }
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        // Runs what the editor posted while starting, so the caller sees it settled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Writes a JPEG photo of the given size: a red left half, a blue right half and a green 40 px block at the top left. */
    public static File photo(File dir, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        // save and restore limit the blue to the right half; for a width of 400 that is x
        // 200..399.
        canvas.save();
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(Color.BLUE);
        canvas.restore();
        // Drawn last, the green covers the red at x and y 0..39.
        canvas.clipRect(0, 0, 40, 40);
        canvas.drawColor(Color.GREEN);
        File file = new File(dir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps the colours close, and dominant() absorbs what drift remains.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Clicks a view of the activity and lets the main looper run what the click posted. */
    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Clicks a view below root (e.g. a tool's own Cancel, not the editor's) and lets the main looper run. */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs what the click posted, so the caller's checks see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the main menu's item of the given title, as a user would, and lets the main looper run. */
    public static void menu(EditActivity edit, String title) {
        MenuItemAdapter menu = (MenuItemAdapter) ((RecyclerView) edit.findViewById(R.id.rcvMenu)).getAdapter();
        // The entry is found by title; get() throws when no entry has that title, which fails the
        // test.
        menu.itemClickListener.onItemClick(menu.items.indexOf(menu.items.stream()
                .filter(item -> item.title.equals(title)).findFirst().get()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger over a view from (x0, y0) to (x1, y1) in ten moves, then lets the main looper run. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        // All events share one down time, as the events of a single gesture must.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps: for example, from x 10 to 110 each move is 10 px, and the moves are
            // 10 ms apart.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // The finger lifts at 120 ms, after the last move at 100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Color.RED, GREEN or BLUE where that channel clearly dominates the colour (JPEG and filtering blur the rest); else the colour. */
    public static int dominant(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // The thresholds 180 and 80 leave room for JPEG and filtering; a mixed colour comes back
        // unchanged.
        return r > 180 && g < 80 && b < 80 ? Color.RED : g > 180 && r < 80 && b < 80 ? Color.GREEN
                : b > 180 && r < 80 && g < 80 ? Color.BLUE : color;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must be laid out, since a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder is created first, because FileOutputStream does not create it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
