/*
 * Draws the crop frame as a dimmed view with a clear window, plus a white 2dp border around that
 * window. The window's rectangle comes from frameRect, which the crop image view also calls, so
 * the photo and the frame agree on where the frame lies.
 */
package com.drarerix.candy.selfie.viewCustom.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/** Crop frame: the largest rectangle of the target aspect ratio in the view, the outside dimmed. */
public class OverlayView extends View {
    public float targetAspectRatio;
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint dimPaint = new Paint();

    public OverlayView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        // Black with 0x99 alpha, about 60% opaque.
        dimPaint.setColor(0x99000000);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        invalidate();
    }

    /** The frame in a width x height view for the given aspect ratio. */
    static RectF frameRect(int width, int height, float aspectRatio) {
        // Takes the full width unless the height limits it. For a 1080x1920 view at ratio 1 this
        // gives 1080, so the frame is (0, 420, 1080, 1500). For 1080x1000 at ratio 0.5 it gives
        // 500, so the frame is (290, 0, 790, 1000).
        float frameWidth = Math.min(width, height * aspectRatio);
        float frameHeight = frameWidth / aspectRatio;
        return new RectF((width - frameWidth) / 2f, (height - frameHeight) / 2f, (width + frameWidth) / 2f, (height + frameHeight) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frame = frameRect(getWidth(), getHeight(), targetAspectRatio);
        Path outside = new Path();
        // With even-odd filling, the inner rectangle becomes a hole in the outer one, so only the
        // area outside the frame is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
