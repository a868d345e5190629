/*
 * Outlines the text with an extra pass in onDraw. The text layout is drawn once with the shared
 * text paint switched to stroke style, using the stroke width and colour. The paint's style and
 * colour are then put back, and the normal EditText drawing paints the filled text over that
 * outline. The stroke width is in pixels, 1 by default.
 */
package com.drarerix.candy.selfie.viewCustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** EditText whose text gets an outline: drawn first in the stroke colour and width, then filled in the text colour. */
public class StrokedEditText extends AppCompatEditText {
    private int strokeColor = 0xFF000000;
    private float strokeWidth = 1f;

    public StrokedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getColorText() {
        return getCurrentTextColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before a layout exists there is nothing to outline, so only the normal drawing runs.
        if (getLayout() != null) {
            TextPaint paint = getPaint();
            // Saved because the same paint object is used by super.onDraw for the fill.
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // Shifts by the total padding, compound drawables included, so the outline lines up
            // with where the normal text drawing places the glyphs.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            // Put back to fill with the original colour; otherwise the normal pass would also draw
            // only outlines, in the stroke colour.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }
}
