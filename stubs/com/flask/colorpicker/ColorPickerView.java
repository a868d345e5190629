// Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which no reachable registry serves.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour wheel drawn as rings of dots (hue by angle, saturation by radius) above a grey bar from
 * white to black; a touch picks the colour under the finger.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE { FLOWER }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight() * 0.8f) / 2f;
    }

    private float barTop() {
        return wheelRadius() * 2 + getHeight() * 0.05f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = wheelRadius();
        float cx = getWidth() / 2f;
        float dot = radius / density / 2f;
        for (int ring = 0; ring < density; ring++) {
            float r = (radius - dot) * ring / (density - 1);
            int dots = Math.max(1, ring * 6);
            for (int i = 0; i < dots; i++) {
                double angle = 2 * Math.PI * i / dots;
                paint.setColor(Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), (float) ring / (density - 1), 1f}));
                canvas.drawCircle(cx + (float) (r * Math.cos(angle)), radius + (float) (r * Math.sin(angle)), dot * 0.9f, paint);
            }
        }
        float top = barTop();
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
        paint.setShader(null);
        paint.setColor(selectedColor);
        canvas.drawRect(0, top - getHeight() * 0.04f, getWidth() * 0.2f, top - getHeight() * 0.01f, paint);
    }

    private int greyAt(float x) {
        int v = 255 - Math.round(255 * Math.max(0, Math.min(1, x / getWidth())));
        return Color.rgb(v, v, v);
    }

    /**
     * A touch here sets any hue and saturation straight from the finger's angle and distance, or a
     * grey from the bar, rather than snapping to the nearest drawn dot as the QuadFlask view does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (y >= barTop()) {
            selectedColor = greyAt(x);
        } else {
            float radius = wheelRadius();
            float dx = x - getWidth() / 2f;
            float dy = y - radius;
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
            selectedColor = Color.HSVToColor(new float[]{hue < 0 ? hue + 360 : hue, saturation, 1f});
        }
        for (OnColorSelectedListener listener : listeners) {
            listener.onColorSelected(selectedColor);
        }
        invalidate();
        return true;
    }
}
