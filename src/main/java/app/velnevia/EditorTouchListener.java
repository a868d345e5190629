/*
 * Swaps a ScaleImage between two bitmaps while it is touched: a down shows the before bitmap, an
 * up or cancel the after one. Each public constructor takes the view and bitmaps from one tool's
 * fields, and the listener holds those references as they were when it was built.
 */
package app.velnevia;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.drarerix.candy.selfie.beauty.controls.ScaleImage;

import app.slim.height.HeightEditor;

/** Press-and-hold compare of a body tool: the picture from before the tool shows while the finger is down. */
public class EditorTouchListener implements View.OnTouchListener {
    public final ScaleImage image;
    public final Bitmap before, after;

    public EditorTouchListener(VelneViaEditor tool) {
        this(tool.scaleImage, tool.originalBitmap, tool.workBitmap);
    }

    public EditorTouchListener(VelneViaWarpTool tool) {
        this(tool.imageView, tool.originalBitmap, tool.workBitmap);
    }

    public EditorTouchListener(HeightEditor tool) {
        this(tool.scaleView, tool.backupBitmap, tool.canvasBitmap);
    }

    private EditorTouchListener(ScaleImage image, Bitmap before, Bitmap after) {
        this.image = image;
        this.before = before;
        this.after = after;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getAction is not masked, so later pointers' events match neither branch; only the first
        // down and the final up or cancel swap the bitmap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            image.setImageBitmap(before);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            image.setImageBitmap(after);
        }
        // Returning true keeps the later events of the gesture coming here; without it the up
        // would not arrive.
        return true;
    }
}
