package app.blur.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Canvas of the motion tool: the user circles a subject on the fitted photo (a dashed lasso, kept in photo
 * coordinates); once the cut-out of that subject comes back it is drawn imageCount times as a fading trail.
 */
public class DrawingView extends View {
    public Bitmap sourceBitmap;
    public Bitmap croppedBitmap;
    public Matrix displayMatrix = new Matrix();
    /**
     * Lasso points in photo pixels, truncated to whole numbers. Both getters below return this
     * same live list.
     */
    public ArrayList<Point> pointList = new ArrayList<>();
    public Path selection;
    public Paint paint;
    public PathEffect pathEffect = new DashPathEffect(new float[]{15f, 10f}, 0f);
    public float strokeWidth = 5f;
    public int paintColor = Color.RED;
    public boolean pathStarted, pathClosed, capturing, cropApplied, cleared, demoPressed;
    public int imageCount = 5;
    public Rect bounds = new Rect();

    /** The motion fragment; it reacts to nothing from the canvas. */
    public interface DrawingListener {
    }

    public DrawingView(Context context, Bitmap sourceBitmap, DrawingListener listener) {
        super(context);
        this.sourceBitmap = sourceBitmap;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(pathEffect);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(paintColor);
    }

    public void setupMatrix(Matrix matrix) {
        displayMatrix.set(matrix);
        invalidate();
    }

    public void setImageCount(int count) {
        imageCount = count;
        invalidate();
    }

    /** The refined cut-out of the selection, placed at the selection's bounds; the trail is drawn from now on. */
    public void setCroppedBitmap(Bitmap bitmap) {
        croppedBitmap = bitmap;
        cropApplied = true;
        invalidate();
    }

    public List<Point> getPointsList() {
        return pointList;
    }

    public ArrayList<Point> getListPoint() {
        return pointList;
    }

    public int getBoundLeft() {
        return bounds.left;
    }

    public int getBoundTop() {
        return bounds.top;
    }

    /** The photo inside the selection's bounds, transparent outside the selection. */
    public Bitmap getCroppedBitmap() {
        // Needs a closed lasso, with selection non-null and bounds non-empty. For example, bounds
        // (40,60)-(140,110) give a 100×50 bitmap holding photo pixels 40..139 by 60..109.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-bounds.left, -bounds.top);
        canvas.clipPath(selection);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the cut-out is set the lasso is frozen and touches pass through.
        if (cropApplied) {
            return false;
        }
        Matrix inverse = new Matrix();
        // Points are stored in photo coordinates so the lasso stays on the photo when the display
        // matrix changes.
        displayMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointList.clear();
                pathStarted = true;
                pathClosed = false;
                cleared = false;
                selection = null;
                // a new lasso starts at the first point
            case MotionEvent.ACTION_MOVE:
                pointList.add(new Point((int) point[0], (int) point[1]));
                break;
            case MotionEvent.ACTION_UP:
                closePath();
                break;
        }
        invalidate();
        return true;
    }

    /** Closes the lasso when it encloses an area and keeps its bounds inside the photo. */
    public void closePath() {
        // Under three points there is no area, so selection stays null and pathClosed stays false.
        if (pointList.size() < 3) {
            return;
        }
        selection = toPath();
        selection.close();
        RectF rect = new RectF();
        selection.computeBounds(rect, true);
        // Rounding outward makes the bounds cover pixels the path only partly touches.
        rect.roundOut(bounds);
        // When the lasso misses the photo, intersect returns false and leaves bounds unchanged.
        // pathClosed is set only when some of the lasso lies on the photo.
        if (bounds.intersect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()) && !bounds.isEmpty()) {
            pathClosed = true;
        }
    }

    public Path toPath() {
        Path path = new Path();
        for (int i = 0; i < pointList.size(); i++) {
            Point p = pointList.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(sourceBitmap, displayMatrix, null);
        // With demoPressed the photo is shown alone.
        if (demoPressed) {
            return;
        }
        if (cropApplied) {
            // The trail goes to the left of the subject, each copy fainter than the one before it.
            Paint alpha = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Each copy sits a third of the cut-out's width further to the left.
            float step = croppedBitmap.getWidth() / 3f;
            // The farthest copy is drawn first, so the opaque one at the subject's place ends on
            // top. With imageCount 5 the alphas run 51, 102, 153, 204, 255. With 0 nothing is
            // drawn, so there is no division by zero.
            for (int i = imageCount - 1; i >= 0; i--) {
                alpha.setAlpha(255 * (imageCount - i) / imageCount);
                Matrix matrix = new Matrix();
                // Placed in photo coordinates, then taken to the screen by the display matrix.
                matrix.setTranslate(bounds.left - i * step, bounds.top);
                matrix.postConcat(displayMatrix);
                canvas.drawBitmap(croppedBitmap, matrix, alpha);
            }
        } else if (pathStarted && !capturing) {
            // While drawing, this is the open point path; once closed, it is the closed selection.
            Path path = pathClosed ? selection : toPath();
            Path onScreen = new Path();
            path.transform(displayMatrix, onScreen);
            canvas.drawPath(onScreen, paint);
        }
    }
}
