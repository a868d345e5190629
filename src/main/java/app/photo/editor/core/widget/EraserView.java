package app.photo.editor.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.photo.editor.core.widget.sticker.view.BitmapStickerView;

/**
 * Erases (mode 2) or redraws (mode 3) parts of a sticker's bitmap with a round brush, drawn where
 * the sticker is; zoom mode (or mode 4) moves and zooms the view instead. Each stroke is a step:
 * history holds the steps in force, redoHistory every step that can come back.
 */
public class EraserView extends View {
    public List<Step> history = new ArrayList<>();
    public List<Step> redoHistory = new ArrayList<>();
    public View undoButton;
    public View redoButton;
    public Bitmap originalBitmap;
    public Bitmap sourceBitmap;
    public Matrix stickerMatrix;
    public Matrix zoomMatrix = new Matrix();
    public int mode = 2;
    public boolean zoomMode;
    public int sizeEraser = 50;
    public int hardness = 50;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Step current;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private int lastCount;

    public interface EraserListener {
    }

    /** One brush stroke in bitmap coordinates. */
    public static class Step {
        public Path path = new Path();
        public int mode;
        public float size;
        public int hardness;
    }

    public EraserView(Context context, BitmapStickerView sticker) {
        super(context);
        this.originalBitmap = sticker.getSavedStickerBitmap();
        this.sourceBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.stickerMatrix = new Matrix(sticker.getStickerMatrix());
        this.bitmapPaint.setAlpha(sticker.getBitmapAlpha());
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        this.zoomMode = mode == 4;
    }

    public void setZoomMode(boolean zoomMode) {
        this.zoomMode = zoomMode;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setSizeEraser(int size) {
        this.sizeEraser = size;
    }

    public int getHardness() {
        return hardness;
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
    }

    private Matrix displayMatrix() {
        Matrix m = new Matrix(stickerMatrix);
        m.postConcat(zoomMatrix);
        return m;
    }

    private Paint brush(Step step) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(step.size);
        // a softer brush (lower hardness) gets a wider blurred edge
        float blur = step.size * (100 - step.hardness) / 200.0F;
        if (blur > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        }
        if (step.mode == 3) {
            paint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        return paint;
    }

    /** Rebuilds the bitmap from the original and the steps in history. */
    public void restoreFromHistory() {
        sourceBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(sourceBitmap);
        for (Step step : history) {
            canvas.drawPath(step.path, brush(step));
        }
    }

    /** Shows undo while there is a step to take back and redo while one can come back. */
    public void updateUndoRedoButtons() {
        if (undoButton != null) {
            undoButton.setVisibility(history.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
        if (redoButton != null) {
            redoButton.setVisibility(redoHistory.size() > history.size() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void undo() {
        if (!history.isEmpty()) {
            history.remove(history.size() - 1);
            restoreFromHistory();
            updateUndoRedoButtons();
            invalidate();
        }
    }

    public void redo() {
        if (redoHistory.size() > history.size()) {
            history.add(redoHistory.get(history.size()));
            restoreFromHistory();
            updateUndoRedoButtons();
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(sourceBitmap, displayMatrix(), bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomMode) {
            return zoom(event);
        }
        Matrix inverse = new Matrix();
        Matrix display = displayMatrix();
        display.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Step();
                current.mode = mode;
                // the brush size is in screen pixels
                current.size = Math.max(1, sizeEraser) / display.mapRadius(1.0F);
                current.hardness = hardness;
                current.path.moveTo(p[0], p[1]);
                current.path.lineTo(p[0], p[1]);
                new Canvas(sourceBitmap).drawPath(current.path, brush(current));
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    Path segment = new Path();
                    segment.moveTo(lastX, lastY);
                    segment.lineTo(p[0], p[1]);
                    current.path.lineTo(p[0], p[1]);
                    new Canvas(sourceBitmap).drawPath(segment, brush(current));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    // a new stroke drops the steps that could have been redone
                    redoHistory.subList(history.size(), redoHistory.size()).clear();
                    history.add(current);
                    redoHistory.add(current);
                    current = null;
                    updateUndoRedoButtons();
                }
                break;
            default:
                break;
        }
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return true;
    }

    private boolean zoom(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float span = 0;
        if (event.getPointerCount() >= 2) {
            x = (event.getX(0) + event.getX(1)) / 2.0F;
            y = (event.getY(0) + event.getY(1)) / 2.0F;
            span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }
        int action = event.getActionMasked();
        // a finger put down or lifted only moves the reference point
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == lastCount) {
            zoomMatrix.postTranslate(x - lastX, y - lastY);
            if (span > 0 && lastSpan > 0) {
                zoomMatrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastCount = event.getPointerCount();
        return true;
    }
}
