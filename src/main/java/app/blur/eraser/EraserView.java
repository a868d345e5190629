/*
 * Keeps a mask bitmap the size of the source, opaque where the source shows and transparent where
 * it is cut away. The mask is filled black when no path is given; otherwise only the path is
 * filled. Drawing combines the source with the mask through DST_IN inside a layer, all under the
 * view's matrix. In brush mode each finger down pushes a copy of the mask onto the undo stack, and
 * every move redraws the mask from that copy plus the whole stroke so far. Undo and redo swap mask
 * bitmaps between the two stacks, and zoom mode pans or pinches the matrix instead.
 */
package app.blur.eraser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.drarerix.candy.selfie.activity.CutActivity;

import java.util.ArrayList;
import java.util.List;

import app.drawing.history.UndoRedoListener;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import app.util.UndoStateListener;

/**
 * The cut-out eraser: shows the sticker's bitmap through a mask (the selection path, or all of it)
 * that the finger erases or restores with a soft brush; in zoom mode one finger pans and two zoom.
 */
public class EraserView extends View implements UndoRedoListener {

    /** Told after each brush stroke. */
    public interface EraserChangeListener {
        void onEraserChanged();
    }

    /**
     * These may be null; updateButton skips a missing one.
     */
    public View undoView;
    public View redoView;
    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;
    public boolean isZoom;
    public boolean isRestore;
    /**
     * Until setupMatrix replaces it, this is the same object as CutActivity.matrix, so panning and
     * zooming here change that matrix too.
     */
    public Matrix matrix = CutActivity.matrix;
    /**
     * Brush width in screen pixels; drawStroke divides it by the matrix scale to get bitmap
     * pixels.
     */
    public int strokeWidth;
    /**
     * Holds the hardness slider value, 0..100, which drawStroke turns into an edge blur.
     */
    public int blurRadius;
    // masks before each stroke, and the ones undone
    public final List<Bitmap> history = new ArrayList<>();
    public final List<Bitmap> redoHistory = new ArrayList<>();
    /**
     * The current stroke in bitmap coordinates, from finger down to the latest move.
     */
    private final Path stroke = new Path();
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    /**
     * Alpha 70 of 255 draws the full source faintly under the cut-out while restoring.
     */
    private final Paint ghostPaint = new Paint();
    private EraserChangeListener changeListener;
    private UndoStateListener undoStateListener;
    private float lastX;
    private float lastY;
    private float lastDistance;

    public EraserView(Context context, BitmapStickerView stickerView) {
        this(context, stickerView, null);
    }

    public EraserView(Context context, BitmapStickerView stickerView, Path path) {
        this(context, stickerView.getSavedStickerBitmap(), path);
    }

    protected EraserView(Context context, Bitmap bitmap, Path path) {
        super(context);
        sourceBitmap = bitmap;
        // Only the mask's alpha matters, because it is drawn with DST_IN.
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        // Without a path the whole bitmap shows at first; with a path, only the filled path does.
        if (path == null) {
            canvas.drawColor(Color.BLACK);
        } else {
            canvas.drawPath(path, new Paint(Paint.ANTI_ALIAS_FLAG));
        }
        // the brush starts as it was last left
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Both values default to 50 when nothing has been saved yet.
        strokeWidth = setting.getInt("size", 50);
        blurRadius = setting.getInt("hardness", 50);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        ghostPaint.setAlpha(70);
    }

    public void setupMatrix(Matrix matrix) {
        // The matrix reference is kept, not copied, so later changes to it show after the next
        // redraw, and zooming changes it in turn.
        this.matrix = matrix;
        invalidate();
    }

    public void setOnEraserChange(EraserChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnUndoStateListener(UndoStateListener listener) {
        this.undoStateListener = listener;
    }

    public UndoRedoListener getOnUndoClickListener() {
        return this;
    }

    public int getSize() {
        return strokeWidth;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    /** The hardness of the brush edge, 0..100 as on the slider. */
    public void setBlurRadius(int hardness) {
        this.blurRadius = hardness;
    }

    public void setRestore(boolean restore) {
        this.isRestore = restore;
        invalidate();
    }

    /** The source cut to the mask, at the source's size. */
    public Bitmap getCropBitmap() {
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        // The same combination as onDraw but without the matrix, which gives the cut-out at bitmap
        // size.
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        return result;
    }

    @Override
    public void undo() {
        // Undo does nothing on an empty stack.
        if (!history.isEmpty()) {
            // The current mask moves to the redo stack and the latest snapshot becomes the mask;
            // no bitmap is copied.
            redoHistory.add(maskBitmap);
            maskBitmap = history.remove(history.size() - 1);
            updateButton();
            invalidate();
        }
    }

    @Override
    public void redo() {
        if (!redoHistory.isEmpty()) {
            // The reverse of undo: the current mask goes back onto the undo stack.
            history.add(maskBitmap);
            maskBitmap = redoHistory.remove(redoHistory.size() - 1);
            updateButton();
            invalidate();
        }
    }

    /** The mask views cover the undo/redo buttons while there is nothing to undo/redo. */
    public void updateButton() {
        boolean canUndo = !history.isEmpty();
        boolean canRedo = !redoHistory.isEmpty();
        // INVISIBLE uncovers a button whose action is available; VISIBLE covers it when there is
        // nothing to undo or redo.
        if (undoView != null) undoView.setVisibility(canUndo ? View.INVISIBLE : View.VISIBLE);
        if (redoView != null) redoView.setVisibility(canRedo ? View.INVISIBLE : View.VISIBLE);
        if (undoStateListener != null) {
            undoStateListener.onUndoStateChanged(canUndo);
            undoStateListener.onRedoStateChanged(canRedo);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // From here on everything is drawn in bitmap coordinates, and the matrix places it on
        // screen.
        canvas.concat(matrix);
        drawBelow(canvas);
        // The layer confines DST_IN to the source, so the mask cuts only the cut-out and not what
        // drawBelow painted.
        int layer = canvas.saveLayer(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), null);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
        canvas.restore();
    }

    /** Under the cut-out: while restoring, the erased parts show faintly so they can be painted back. */
    protected void drawBelow(Canvas canvas) {
        if (isRestore) {
            canvas.drawBitmap(sourceBitmap, 0, 0, ghostPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isZoom) {
            // In zoom mode the brush is off and the mask is not touched.
            return zoom(event);
        }
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This copy is both the undo target and the base that drawStroke redraws from;
                // starting a new stroke clears the redo stack.
                history.add(maskBitmap.copy(Bitmap.Config.ARGB_8888, true));
                redoHistory.clear();
                stroke.reset();
                stroke.moveTo(point[0], point[1]);
                // A zero-length segment, so a single tap with the round cap still leaves a dot.
                stroke.lineTo(point[0], point[1]);
                drawStroke();
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.lineTo(point[0], point[1]);
                drawStroke();
                break;
            case MotionEvent.ACTION_UP:
                // The buttons and the change listener are updated once per stroke, at finger up.
                updateButton();
                if (changeListener != null) changeListener.onEraserChanged();
                break;
        }
        return true;
    }

    // the mask is the one before the stroke plus the whole stroke, so a soft edge does not pile up
    private void drawStroke() {
        Canvas canvas = new Canvas(maskBitmap);
        Paint copy = new Paint();
        // SRC replaces the mask pixels with the snapshot, wiping out earlier moves of this stroke
        // before the whole stroke is drawn again.
        copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(history.get(history.size() - 1), 0, 0, copy);
        // mapRadius(1) gives the matrix scale, so the on-screen width stays the same: width 50 at
        // scale 2 gives 25 bitmap pixels.
        float width = strokeWidth / matrix.mapRadius(1f);
        brush.setStrokeWidth(width);
        // the hardness maps into 50..100 as in the brush preview; 100 is a hard edge
        int hardness = blurRadius / 2 < 1 ? 54 : blurRadius / 2 + 50;
        // For example, slider 50 gives 50/2+50 = 75, and at width 25 the blur radius is
        // 25*25*1.8/200 = 5.625. Slider 0 or 1 gives 54, and slider 100 gives 100, which means no
        // filter.
        brush.setMaskFilter(hardness < 100 && width > 0
                ? new BlurMaskFilter((100 - hardness) * width * 1.8f / 200f, BlurMaskFilter.Blur.NORMAL) : null);
        // Restore paints mask alpha back in the normal way; erase uses DST_OUT, so the stroke
        // removes mask alpha.
        brush.setXfermode(isRestore ? null : new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(stroke, brush);
        invalidate();
    }

    private boolean zoom(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts as a pan.
            lastDistance = 0;
        } else if (event.getPointerCount() == 2) {
            float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            // The matrix scales by the ratio of the two finger spans about their midpoint, and
            // only once a previous span exists: a span going from 200 to 220 scales by 1.1.
            if (action == MotionEvent.ACTION_MOVE && lastDistance > 0) {
                matrix.postScale(distance / lastDistance, distance / lastDistance,
                        (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            }
            lastDistance = distance;
        } else if (action == MotionEvent.ACTION_MOVE && lastDistance == 0) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
        }
        // The position is recorded on every event so the next pan move is measured from the last
        // one.
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
