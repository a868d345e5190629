/*
 * Keeps one Matrix from bitmap pixels to the area inside the padding. setImageBitmap and
 * onSizeChanged reset it to a cached fit matrix that scales the bitmap to fit and centres it.
 * onDraw shifts by the padding and then applies the matrix. In pan mode a ScaleGestureDetector
 * zooms about the pinch focus and one finger drags; at finger up the listener gets the start and
 * end translation. In touch-interface mode each event is mapped back through the inverse matrix to
 * bitmap pixels and forwarded instead, with no zoom or pan.
 */
package com.drarerix.candy.selfie.beauty.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Photo view of the body screen: draws its bitmap through its own matrix (getImageMatrix() is that
 * matrix), fitted inside the padding; pinch zooms and a finger pans it. In touch mode the touches go,
 * in bitmap pixels, to a TouchInterface instead.
 */
public class ScaleImage extends AppCompatImageView {

    /** Told when a pinch or pan has moved the picture (translations before and after). */
    public interface ScaleMoveListener {
        /**
         * prevTran values are taken at ACTION_DOWN and tran values at up or cancel, both as the
         * matrix translation inside the padding.
         */
        void onImageScaled(float prevTranX, float prevTranY, float tranX, float tranY);
    }

    /** Touches in bitmap pixels: mode 0 down, 1 move, 2 up; prevY is the y of the last event. */
    public interface TouchInterface {
        void onTouchAction(int mode, float x, float y, float prevY);
    }

    /**
     * Measured from the padding's top-left corner; onDraw, imageToViewX and the touch mapping add
     * or remove the padding themselves.
     */
    public final Matrix matrix = new Matrix();
    /**
     * Scratch buffer shared by every getValues call here, so its contents are valid only right
     * after the latest one.
     */
    public float[] matrixValues = new float[9];
    /** The fit matrix for the present bitmap, size and padding; null means it is worked out again. */
    public Matrix cachedState;

    public ScaleMoveListener scaleMoveListener;
    public TouchInterface touchInterface;
    /**
     * When both are on, onTouchEvent serves the touch interface and skips zoom entirely.
     */
    public boolean zoomEnabled = true, touchInterfaceEnabled;

    private final ScaleGestureDetector scaleDetector;
    /**
     * lastY holds the previous view y in pan mode but the previous bitmap y, passed on as prevY,
     * in touch-interface mode.
     */
    private float lastX, lastY, startTranX, startTranY;
    /**
     * Set by any pinch step or non-zero drag since ACTION_DOWN; it decides whether the listener is
     * told at finger up.
     */
    private boolean moved;

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX keeps the base class from refitting the drawable itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooming out stops at the fit scale; for example, with fit 0.5, current 0.6 and
                // pinch factor 0.7, max(0.833, 0.7) gives 0.833 and lands exactly on 0.5. Zooming
                // in has no upper limit.
                float scale = Math.max(getCalculatedMinScale() / getScale(), detector.getScaleFactor());
                // The focus is moved into padding-relative coordinates to match the matrix.
                matrix.postScale(scale, scale, detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
                moved = true;
                invalidate();
                return true;
            }
        });
    }

    public void setOnScaleAndMoveInterface(ScaleMoveListener listener) {
        scaleMoveListener = listener;
    }

    public void setOnTouchInterface(TouchInterface touchInterface) {
        this.touchInterface = touchInterface;
    }

    public void setTouchModes(boolean zoomEnabled, boolean touchInterfaceEnabled) {
        this.zoomEnabled = zoomEnabled;
        this.touchInterfaceEnabled = touchInterfaceEnabled;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Drawable old = getDrawable();
        // Set first: resetView reads getDrawable() to size the new fit.
        super.setImageBitmap(bitmap);
        // When the new bitmap matches the old drawable's intrinsic size, the user's zoom and pan
        // are kept, so swapping same-size edits does not jump.
        if (old == null || bitmap == null || old.getIntrinsicWidth() != bitmap.getWidth() || old.getIntrinsicHeight() != bitmap.getHeight()) {
            resetView();
        }
        invalidate();
    }

    @Override
    public Matrix getImageMatrix() {
        // Callers get the live matrix itself, so a change they make shows on the next draw.
        return matrix;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change drops the zoom and pan and refits.
        resetView();
    }

    /** Back to the fitted picture. */
    public void resetView() {
        cachedState = null;
        Matrix fit = getFitMatrix();
        // Before layout (width 0) or with no drawable, the fit is null and the matrix keeps its
        // old value.
        if (fit != null) matrix.set(fit);
        invalidate();
    }

    /** The scale at which the whole bitmap fits inside the padding. */
    public float getCalculatedMinScale() {
        Matrix fit = getFitMatrix();
        // For a uniform scale plus a translation, mapRadius(1) is the scale factor; with no fit
        // yet it falls back to 1.
        return fit == null ? 1 : fit.mapRadius(1);
    }

    /** The view x of bitmap x. */
    public float imageToViewX(float x) {
        matrix.getValues(matrixValues);
        // Exact only because this matrix only ever gets uniform scales and translations, with no
        // rotation or skew.
        return x * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MTRANS_X] + getPaddingLeft();
    }

    private Matrix getFitMatrix() {
        Drawable drawable = getDrawable();
        if (cachedState == null && drawable != null && getWidth() > 0) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            // Example: a 1000×1500 content area and a 2000×1000 bitmap give min(0.5, 1.5) = 0.5, a
            // 1000×500 picture, then a translation of (0, 500) to centre it.
            float scale = Math.min(width / drawable.getIntrinsicWidth(), height / drawable.getIntrinsicHeight());
            cachedState = new Matrix();
            cachedState.setScale(scale, scale);
            cachedState.postTranslate((width - scale * drawable.getIntrinsicWidth()) / 2f, (height - scale * drawable.getIntrinsicHeight()) / 2f);
        }
        return cachedState;
    }

    private float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        canvas.save();
        // Padding first, then the matrix, the same order the touch code undoes.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchInterfaceEnabled) {
            if (touchInterface != null) {
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
                inverse.mapPoints(point);
                int action = event.getActionMasked();
                // Every other action, including pointer down, pointer up and cancel, is reported
                // as mode 2.
                int mode = action == MotionEvent.ACTION_DOWN ? 0 : action == MotionEvent.ACTION_MOVE ? 1 : 2;
                touchInterface.onTouchAction(mode, point[0], point[1], lastY);
                // On a new ACTION_DOWN, prevY is still the last y of the previous gesture.
                lastY = point[1];
            }
            return true;
        }
        // Returning false lets the event go to other handlers when both modes are off.
        if (!zoomEnabled) return false;
        // Fed first, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                matrix.getValues(matrixValues);
                startTranX = matrixValues[Matrix.MTRANS_X];
                startTranY = matrixValues[Matrix.MTRANS_Y];
                moved = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch running, so a pinch does not also pan.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    // A tap with no motion leaves moved false, so no listener call follows.
                    moved |= event.getX() != lastX || event.getY() != lastY;
                    invalidate();
                }
                // Updated even when not dragging, so the first one-finger move after a pinch
                // doesn't jump by the distance moved meanwhile.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carries on from a finger that stays down: index 1 if pointer 0 lifted, else
                // index 0.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                matrix.getValues(matrixValues);
                // One report per gesture, covering translation changed by both pinch and drag.
                if (moved && scaleMoveListener != null) {
                    scaleMoveListener.onImageScaled(startTranX, startTranY, matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);
                }
                break;
        }
        return true;
    }
}
