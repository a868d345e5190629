/*
 * A drag changes totalScrollDistance in tick units: ACTION_DOWN records the finger's x, and each
 * ACTION_MOVE converts the pixel change into ticks, adds it to the total and reports both values
 * to the listener. onDraw lays the tick marks out from the fractional part of that total, so the
 * ticks appear to slide with the finger while a fixed centre line stays put. setDistance sets the
 * total directly and reports nothing.
 */
package com.drarerix.candy.selfie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** Ruler wheel: a horizontal drag scrolls it, one tick per unit, and reports the scroll to its listener. */
public class HorizontalProgressWheelView extends View {

    /** Receives each scroll step (in ticks) and the total scroll distance. */
    public interface ScrollingListener {
        void onScroll(float delta, float totalDistance);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint middlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickSpacing;
    private ScrollingListener scrollingListener;
    private float lastTouchedX;
    private float totalScrollDistance;

    public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Ticks are 6dp apart; at a density of 3 that is 18 px.
        tickSpacing = 6 * density;
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStrokeWidth(density);
        middlePaint.setColor(ContextCompat.getColor(context, R.color.editor_selected_item));
        middlePaint.setStrokeWidth(2 * density);
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    /** Moves the wheel to the given total distance without reporting it. */
    public void setDistance(float distance) {
        // lastTouchedX is left unchanged, so a drag already in progress continues from its last
        // finger position.
        totalScrollDistance = distance;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchedX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving the finger left gives a positive delta. At 18 px spacing, a 36 px move to the
            // left gives 2 ticks.
            float delta = (lastTouchedX - event.getX()) / tickSpacing;
            // A move event with no horizontal change updates nothing and reports nothing.
            if (delta != 0) {
                lastTouchedX = event.getX();
                totalScrollDistance += delta;
                invalidate();
                if (scrollingListener != null) {
                    scrollingListener.onScroll(delta, totalScrollDistance);
                }
            }
        }
        // Every event is consumed, so this view receives the rest of each gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // Java's remainder keeps the sign of the dividend. With 18 px spacing, a distance of 2.5
        // gives -45 % 18 = -9, so the first tick sits at -9 and the next ones at 9, 27 and so on.
        // A distance of -0.5 gives 9, so the first tick sits at 9.
        float offset = -(totalScrollDistance * tickSpacing) % tickSpacing;
        for (float x = offset; x < getWidth(); x += tickSpacing) {
            canvas.drawLine(x, height / 4, x, height * 3 / 4, linePaint);
        }
        // The centre marker is drawn last so it lies over the ticks, and it never moves.
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, height, middlePaint);
    }
}
