package com.drarerix.candy.selfie.viewCustom.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import d.v.EditorUtils;

/**
 * The photo of the crop area: it first fills the crop frame of the target aspect ratio; one finger pans it,
 * two fingers zoom it (1x to 10x); it always covers the frame.
 */
public class GestureCropImageView extends ImageView {
    /**
     * The limit is relative to baseScale, not the absolute matrix scale.
     */
    public static final float MAX_ZOOM = 10f;

    public float targetAspectRatio;
    public Matrix imageMatrix = new Matrix();
    /**
     * The scale at which the photo just covers the frame, counted as 1x zoom.
     */
    public float baseScale;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector panDetector;

    public GestureCropImageView(Context context) {
        super(context);
        // MATRIX makes the view draw with the matrix exactly as set.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = currentScale() / baseScale;
                // The factor is clamped so zoom stays in 1x..10x. At 8x a pinch of 1.5 becomes
                // 10/8 = 1.25. At 1x a pinch of 0.9 becomes 1.
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about the finger can move an edge into the frame, so the photo is pushed
                // back.
                keepFrameCovered();
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, hence the
                // negation.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        // A new ratio resets zoom and pan.
        fitToFrame();
    }

    /** Both screens that show this view turn rotation off, so it offers no rotation gesture. */
    public void setRotateEnabled(boolean rotateEnabled) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitToFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToFrame();
    }

    /** Scales and centres the photo so that it covers the crop frame. */
    public void fitToFrame() {
        // The fit waits until photo, size and ratio are all known. Each of them calls this again,
        // so the last one to arrive does the fit.
        if (getDrawable() == null || getWidth() == 0 || targetAspectRatio == 0) {
            return;
        }
        RectF frame = OverlayView.frameRect(getWidth(), getHeight(), targetAspectRatio);
        int imageWidth = getDrawable().getIntrinsicWidth();
        int imageHeight = getDrawable().getIntrinsicHeight();
        // The larger scale covers both sides. For a 1000x1000 frame and a 2000x1000 photo,
        // max(0.5, 1.0) = 1.0 and the width overflows.
        baseScale = Math.max(frame.width() / imageWidth, frame.height() / imageHeight);
        imageMatrix.setScale(baseScale, baseScale);
        // Centres the scaled photo on the frame.
        imageMatrix.postTranslate(frame.centerX() - imageWidth * baseScale / 2f, frame.centerY() - imageHeight * baseScale / 2f);
        setImageMatrix(imageMatrix);
    }

    /** Moves the photo back where it would leave part of the crop frame uncovered. */
    public void keepFrameCovered() {
        RectF frame = OverlayView.frameRect(getWidth(), getHeight(), targetAspectRatio);
        RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        imageMatrix.mapRect(image);
        // At zoom 1x or more the photo is at least frame-sized, so at most one edge per axis can
        // be inside the frame. It is moved back onto the frame.
        float dx = image.left > frame.left ? frame.left - image.left : image.right < frame.right ? frame.right - image.right : 0;
        float dy = image.top > frame.top ? frame.top - image.top : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    /** The part of the photo (in its own pixels) that lies inside the crop frame. */
    public Rect getCropRect() {
        RectF frame = OverlayView.frameRect(getWidth(), getHeight(), targetAspectRatio);
        Matrix inverse = new Matrix();
        // Maps the frame back into photo pixels. Rounding can reach one pixel past the photo,
        // hence the intersect.
        imageMatrix.invert(inverse);
        inverse.mapRect(frame);
        Rect crop = new Rect();
        frame.round(crop);
        crop.intersect(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        return crop;
    }

    public float currentScale() {
        return EditorUtils.matrixScale(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true claims the whole gesture for this view.
        scaleDetector.onTouchEvent(event);
        panDetector.onTouchEvent(event);
        return true;
    }
}
