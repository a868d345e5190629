/*
 * Draws the source bitmap and a private, editable copy of the mask on top at partial alpha, both
 * under one bitmap-to-view matrix. Touches are mapped back through the inverse, cleared from the
 * mask and recorded in destPath, which setDestPath can replay later.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Mask eraser of EraserFragment: shows the photo under its mask and erases the mask where the
 * finger moves. The strokes are collected in destPath (bitmap coordinates) for destPaint.
 */
public class MaskEraserView extends View {
    public final Bitmap sourceBitmap;
    public final Bitmap maskBitmap;
    public final Canvas maskCanvas;
    public final Paint destPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint maskPaint = new Paint();
    public final Matrix matrix = new Matrix();
    public final Matrix inverse = new Matrix();
    public Path destPath = new Path();
    public float lastX;
    public float lastY;

    public MaskEraserView(Context context, Bitmap sourceBitmap, Bitmap maskBitmap) {
        super(context);
        this.sourceBitmap = sourceBitmap;
        // copy gives a mutable ARGB_8888 bitmap that the canvas can write to, and leaves the
        // caller's mask untouched.
        this.maskBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.maskCanvas = new Canvas(this.maskBitmap);
        destPaint.setStyle(Paint.Style.STROKE);
        destPaint.setStrokeCap(Paint.Cap.ROUND);
        destPaint.setStrokeJoin(Paint.Join.ROUND);
        destPaint.setStrokeWidth(40);
        // CLEAR turns stroked mask pixels transparent, which uncovers the source beneath.
        destPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Alpha 160 of 255 draws the mask at about 63%, so the photo stays visible under it.
        maskPaint.setAlpha(160);
    }

    /** Strokes already made; new ones are added to this path. */
    public void setDestPath(Path path) {
        if (path != null) {
            destPath = path;
            // Replays the given strokes onto the mask so that earlier erasing shows again.
            maskCanvas.drawPath(destPath, destPaint);
        }
    }

    /** Bitmap-to-view matrix; the brush keeps 40 px on screen. */
    public void setupMatrix(Matrix m) {
        matrix.set(m);
        matrix.invert(inverse);
        // mapRadius(1) gives the matrix's scale. At 2x zoom the stroke width is 20 bitmap px,
        // which is 40 on screen. Until this runs, both matrices are identity.
        destPaint.setStrokeWidth(40 / matrix.mapRadius(1));
        invalidate();
    }

    public Path getDestPath() {
        return destPath;
    }

    public Paint getDestPaint() {
        return destPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(sourceBitmap, matrix, null);
        canvas.drawBitmap(maskBitmap, matrix, maskPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        // DOWN only starts a new subpath. MOVE draws the segment from the last point, so each
        // segment joins the one before it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            destPath.moveTo(p[0], p[1]);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            destPath.lineTo(p[0], p[1]);
            maskCanvas.drawLine(lastX, lastY, p[0], p[1], destPaint);
            invalidate();
        }
        lastX = p[0];
        lastY = p[1];
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
