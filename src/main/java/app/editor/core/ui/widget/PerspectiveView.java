package app.editor.core.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

/**
 * Shows the photo through a fit matrix with a keystone warp: a horizontal degree narrows the left
 * (positive) or right (negative) edge, a vertical degree the top or bottom edge.
 */
public class PerspectiveView extends View {

    /** Degree that narrows an edge by half of its length. */
    private static final float FULL_DEGREE = 90f;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Matrix matrixSetUp = new Matrix();
    private int mode = -1;
    private float horizontalDegree;
    private float verticalDegree;

    public PerspectiveView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    public void setMatrixSetUp(Matrix matrixSetUp) {
        this.matrixSetUp = matrixSetUp;
        invalidate();
    }

    /** -1 selects the horizontal degree, -2 the vertical one. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Sets the degree of the current mode. */
    public void setDegree(float degree) {
        // Any mode other than -1 sets the vertical degree, not only -2.
        if (mode == -1) {
            horizontalDegree = degree;
        } else {
            verticalDegree = degree;
        }
        invalidate();
    }

    /** The warp in the photo's own coordinates. */
    private Matrix getWarpMatrix() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // dy moves the ends of the left or right edge inward along y. With h = 1000 and a degree
        // of 45, dy = 500 * 45 / 90 = 250, so that edge spans 250..750.
        float dy = h / 2 * Math.abs(horizontalDegree) / FULL_DEGREE;
        float dx = w / 2 * Math.abs(verticalDegree) / FULL_DEGREE;
        float left = horizontalDegree > 0 ? dy : 0;
        float right = horizontalDegree < 0 ? dy : 0;
        float top = verticalDegree > 0 ? dx : 0;
        float bottom = verticalDegree < 0 ? dx : 0;
        // The corners run top-left, top-right, bottom-right, bottom-left as x,y pairs. dst must
        // keep the same order.
        float[] src = {0, 0, w, 0, w, h, 0, h};
        // top and bottom move the corners of that edge inward along x. left and right move them
        // along y.
        float[] dst = {top, left, w - top, right, w - bottom, h - right, bottom, h - left};
        Matrix warp = new Matrix();
        // Four point pairs give a full perspective mapping, not just an affine one.
        warp.setPolyToPoly(src, 0, dst, 0, 4);
        return warp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Matrix matrix = getWarpMatrix();
        // The warp is applied first in photo pixels, and the fit matrix then maps the result to
        // the view. Reversing the order would warp in view pixels.
        matrix.postConcat(matrixSetUp);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /** The warped photo at the photo's size. */
    public Bitmap getBitmap() {
        // The result keeps the photo's size. Areas that the warp pulls away from are left
        // transparent.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, getWarpMatrix(), paint);
        return result;
    }
}
