package app.blur.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

/** Shows a bitmap through its root matrix (the fit on screen); the background layer of the draw and background tools. */
public class CanvasView extends View {
    private Bitmap srcBitmap;
    private final Matrix matrixRoot = new Matrix();
    /**
     * Filtering smooths the bitmap when the matrix scales it.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public boolean canTouch = true;

    public CanvasView(Context context, Bitmap bitmap) {
        super(context);
        this.srcBitmap = bitmap;
    }

    public void setCanableTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setMatrixRoot(Matrix matrix) {
        // Copies the values, so later changes to the caller's matrix do not move the bitmap.
        matrixRoot.set(matrix);
        invalidate();
    }

    /** The matrix the bitmap is drawn with. */
    public Matrix getCanvasMatrix() {
        // This is the live instance, not a copy; a change to it shows after the next invalidate.
        return matrixRoot;
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public void setBitmapOrigin(Bitmap bitmap) {
        srcBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(srcBitmap, matrixRoot, paint);
    }
}
