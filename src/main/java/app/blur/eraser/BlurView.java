/*
 * Lets the user lasso a region of a bitmap and produces that bitmap cut to the region with a
 * feathered edge. Touches are mapped through the inverse of the display matrix, so the path is
 * kept in bitmap coordinates, and the closed path goes to the listener on finger up. Turning on
 * the blur state, or changing the path or the feather, rebuilds a mask by filling the path with a
 * blur filter. The source is then kept only where that mask is opaque, and the new result is
 * reported to the listener.
 */
package app.blur.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.drarerix.candy.selfie.activity.CutActivity;

/**
 * The cut screen's lasso and edge view. In the draw state the finger draws a closed freehand path
 * over the bitmap; in the blur state the bitmap is shown cut to that path with a feathered edge.
 */
public class BlurView extends View {

    public interface Listener {
        void onPathChanged(Path path);

        void onResultChanged(Bitmap result);

        void onBitmapChanged(Bitmap bitmap);
    }

    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;
    /**
     * The same Matrix object as CutActivity.matrix, not a copy, so whatever changes it there also
     * moves the bitmap and path here.
     */
    public Matrix matrix = CutActivity.matrix;
    private Bitmap resultBitmap;
    private Path path;
    private boolean stateBlur;
    // the edge slider starts at 10
    private int blur = 10;
    private final Listener listener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlurView(Context context, Bitmap bitmap, Listener listener) {
        super(context);
        this.sourceBitmap = bitmap;
        this.listener = listener;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.RED);
    }

    /** The path in bitmap coordinates, null until drawn. */
    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
        updateResult();
    }

    public void setStateBlur(boolean stateBlur) {
        this.stateBlur = stateBlur;
        updateResult();
    }

    /** The feather radius of the edge, in bitmap pixels. */
    public void setBlur(int blur) {
        this.blur = blur;
        updateResult();
    }

    /** The bitmap cut to the path with its feathered edge (the bitmap itself before that). */
    public Bitmap getResult() {
        return resultBitmap != null ? resultBitmap : sourceBitmap;
    }

    private void updateResult() {
        // The mask and result are rebuilt only when the blur state is on and a path exists; the
        // view still redraws either way.
        if (stateBlur && path != null) {
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            // With 0 the path is filled without a filter, so the edge is hard; with 10 the mask
            // fades out across the path's outline.
            if (blur > 0) fill.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
            new Canvas(maskBitmap).drawPath(path, fill);
            resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            Paint cut = new Paint();
            // DST_IN scales each source pixel by the mask's alpha, so pixels outside the path
            // become transparent and those along the edge become partly so.
            cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(maskBitmap, 0, 0, cut);
            listener.onResultChanged(resultBitmap);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // In the blur state the cut result is shown, or the source until a result exists.
        canvas.drawBitmap(stateBlur ? getResult() : sourceBitmap, matrix, null);
        if (!stateBlur && path != null) {
            Path shown = new Path();
            // The path is stored in bitmap coordinates, so it is mapped through the matrix before
            // being stroked on screen.
            path.transform(matrix, shown);
            canvas.drawPath(shown, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stateBlur) {
            // Touches are not consumed in the blur state, so the path cannot change there.
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        // The inverse turns a screen touch into bitmap coordinates: with a scale of 2 and no
        // translation, a touch at (100, 60) lands at (50, 30).
        matrix.invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each finger down drops the old path and starts a new one, which move and up then
                // extend.
                path = new Path();
                path.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                path.close();
                // Only a finished, closed path is reported; moves only redraw.
                listener.onPathChanged(path);
                break;
        }
        invalidate();
        return true;
    }
}
