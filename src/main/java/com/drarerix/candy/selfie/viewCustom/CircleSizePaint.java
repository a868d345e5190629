/*
 * Draws a white circle outline at the view's centre, using a radius the caller sets in pixels, and
 * draws it only while show is true. Both setters call invalidate, so each change shows on the next
 * frame.
 */
package com.drarerix.candy.selfie.viewCustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Overlay that shows the current brush or eraser size as a circle in its centre while shown. */
public class CircleSizePaint extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;
    private float radius;

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke of 2dp, converted to pixels; at a density of 3 that is 6 px.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (show) {
            // The stroke is centred on the radius, so half of its width falls outside the given
            // radius.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
