package com.drarerix.candy.selfie.beauty.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Slider from -100 to 100 that starts in the middle at 0; the bar is drawn from 0 to the value. */
public class StartPointSeekBar extends View {

    /**
     * The body tools' drag callbacks. onSeekEnd comes when the finger lands on the bar (the tools
     * end their previous state there and fix the area to edit), onSeekProgress for each new value,
     * onSeekStart when the finger leaves (the tools show their controls again for the next edit).
     */
    public interface SeekBarChangeListener {
        void onSeekStart(StartPointSeekBar bar);

        void onSeekProgress(StartPointSeekBar bar, long progress);

        void onSeekEnd(StartPointSeekBar bar);
    }

    public static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SeekBarChangeListener listener;
    private long progress;

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public long getProgress() {
        return progress;
    }

    /** Moves the thumb without telling the listener. */
    public void setProgress(long progress) {
        // There is no clamping here; callers keep the value within ±MAX.
        this.progress = progress;
        invalidate();
    }

    private float thumbRadius() {
        // The track is inset by the thumb radius on each side so the thumb fits at both ends.
        return getHeight() / 3f;
    }

    private float valueToX(long value) {
        float r = thumbRadius();
        // For example, width 300 and height 60 give r = 20 and a track from 20 to 280; 0 maps to
        // 150 and 50 maps to 215.
        return r + (getWidth() - 2 * r) * (value + MAX) / (2f * MAX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, r = thumbRadius();
        paint.setStrokeWidth(r / 3);
        paint.setColor(isEnabled() ? Color.LTGRAY : Color.DKGRAY);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        paint.setColor(isEnabled() ? Color.rgb(255, 193, 7) : Color.GRAY);
        // The bar runs from the middle to the thumb, leftward for negative values.
        canvas.drawLine(valueToX(0), y, valueToX(progress), y, paint);
        canvas.drawCircle(valueToX(progress), y, r, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar lets touches pass through.
        if (!isEnabled()) return false;
        float r = thumbRadius();
        // The inverse of valueToX. For example, x = 215 gives 50, and x = 5 gives -112.
        long value = Math.round((event.getX() - r) / (getWidth() - 2 * r) * 2 * MAX) - MAX;
        // Touches past the track ends clamp to ±100.
        value = Math.max(-MAX, Math.min(MAX, value));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onSeekEnd(this);
                // the value under the finger is taken at once
            case MotionEvent.ACTION_MOVE:
                // An unchanged value is not reported, so a tap on the current value gives only the
                // end and start calls.
                if (value != progress) {
                    setProgress(value);
                    if (listener != null) listener.onSeekProgress(this, value);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel also reports the start, so the tools restore their controls.
                if (listener != null) listener.onSeekStart(this);
                break;
        }
        return true;
    }
}
