package app.editor.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lasso of the free crop: shows the photo through a matrix; a finger draws a closed outline, and the
 * photo cut to it (source size, transparent outside; the path in bitmap pixels) is handed on.
 */
public class CropView extends View {

    public interface Listener {
        /** A cut was made. */
        void onBitmapLoaded(Bitmap bitmap);

        /** The outline of the cut, in bitmap pixels. */
        void onPathChanged(Path path);

        /** The cut was replaced (null: dropped). */
        void onWorkingBitmapChanged(Bitmap bitmap);
    }

    public Bitmap originalBitmap, currentBitmap;
    public Path path;
    /** The points of the outline being drawn, in bitmap pixels. */
    public List<PointF> pathPoints = new ArrayList<>();
    public boolean hasCrop;
    public Matrix matrix = new Matrix();

    private final Listener listener;
    private final Path outline = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Bitmap source, Listener listener) {
        super(context);
        originalBitmap = currentBitmap = source;
        this.listener = listener;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
    }

    public void setupMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public Path getPath() {
        return path;
    }

    /** Drops the cut made so far, also in the listener. */
    public void clearHistory() {
        // Only the listener is told. currentBitmap, path and hasCrop keep their values.
        listener.onWorkingBitmapChanged(null);
    }

    /** Takes the drawn outline off the picture. */
    public void resetCanvas() {
        outline.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(currentBitmap, 0, 0, null);
        // The stroke width is divided by the matrix scale so that the outline stays about 3 screen
        // pixels wide at any zoom. At a scale of 2, for example, it is 1.5 bitmap pixels.
        linePaint.setStrokeWidth(3 / matrix.mapRadius(1));
        canvas.drawPath(outline, linePaint);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is mapped through the inverse of the draw matrix. This puts outline and
        // pathPoints in bitmap pixels, the same space as the bitmap drawn at 0,0.
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pathPoints.clear();
                outline.reset();
                outline.moveTo(point[0], point[1]);
                pathPoints.add(new PointF(point[0], point[1]));
                break;
            case MotionEvent.ACTION_MOVE:
                outline.lineTo(point[0], point[1]);
                pathPoints.add(new PointF(point[0], point[1]));
                break;
            case MotionEvent.ACTION_UP:
                // Fewer than three points cannot enclose an area, so a tap or a very short drag
                // leaves the previous cut in place.
                if (pathPoints.size() > 2) cut();
                break;
        }
        // Redraw on every event so the outline follows the finger.
        invalidate();
        return true;
    }

    /** Cuts the photo to the closed outline. */
    private void cut() {
        outline.close();
        // The path is copied so that the next ACTION_DOWN, which resets outline, does not change
        // the path handed to the listener.
        path = new Path(outline);
        // The new ARGB_8888 bitmap starts fully transparent and has the source's size. Pixels
        // outside the clip therefore stay clear.
        Bitmap cut = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        canvas.clipPath(path);
        // The cut is always drawn from originalBitmap, so a new cut replaces the earlier one
        // rather than cutting into it.
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        currentBitmap = cut;
        hasCrop = true;
        listener.onPathChanged(path);
        listener.onBitmapLoaded(cut);
    }
}
