/*
 * Draws into a transparent layer bitmap the size of the base photo, in the photo's pixel
 * coordinates, and shows it on screen through canvasMatrix. Touch points come back into layer
 * pixels through the inverse matrix. The mode flags decide what a touch does: the eraser cuts the
 * layer, the brush stamps bitmaps along the finger's path, and shapes and text follow the finger
 * as an on-screen preview until release writes them into the layer. Each release stores a copy of
 * the layer in history, which undo and redo copy back. getResultBitmap puts the layer over a copy
 * of the photo.
 */
package app.editor.main.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.blur.eraser.CanvasView;
import d.v.EditorUtils;

/**
 * Drawing layer over the photo, kept at the photo's size and shown through the canvas matrix.
 * Modes: stamp brush (default), eraser, text, shape; each finished touch is one undo step.
 */
public class DrawView extends View {

    /**
     * updateMasks reads both mask views, so both must be set before the first touch release, undo
     * or redo.
     */
    public View maskUndoView;
    public View maskRedoView;
    /** The finger's path of the current brush stroke. */
    public Path drawPath = new Path();

    /**
     * Only read for its size and by getResultBitmap; onDraw never draws it, so the photo seen
     * underneath is drawn elsewhere.
     */
    private final Bitmap baseBitmap;
    private final Bitmap layer;
    private final Canvas layerCanvas;
    /**
     * Entry 0 is the empty layer, and historyIndex is the entry the layer currently shows; it
     * stays between 0 and size - 1.
     */
    private final List<Bitmap> history = new ArrayList<>();
    private int historyIndex;
    private final Random random = new Random();
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Sizes in layer pixels are divided by viewScale so that they keep their on-screen size. With
     * viewScale 2, a 40 eraser draws a 20 px line in the layer.
     */
    private Matrix canvasMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private float viewScale = 1f;
    private CanvasView viewBg;
    private boolean modePreview, erasering, isShape, texting;
    /**
     * strokeDirty starts true, so the first onDraw in brush-preview mode renders the path.
     */
    private boolean canTouch = true, drawFullPoint, strokeDirty = true;
    private Path path;
    /**
     * nextStamp is the distance along drawPath where the next brush stamp falls.
     */
    private float lastX, lastY, nextStamp;
    private boolean touching;

    private List<Bitmap> listBrush = new ArrayList<>();
    private int colorBrush = Color.WHITE;
    private int opacityBrush = 255;
    /**
     * The gap between stamps, as a percent of the brush width.
     */
    private float percentSpacing = 25f;
    /**
     * The smallest random scale factor of a stamp; 1 gives every stamp full size.
     */
    private float rangeSizeJitter = 1f;
    private float angle, angleJitter;

    private float sizeEraser = 40f;
    private int hardnessEraser = 50;

    private Bitmap shapeBitmap;
    private int indexShape;
    private int colorShape = Color.WHITE;
    private int opacityShape = 255;
    private boolean isStroke = true;
    private final RectF shapeRect = new RectF();
    private float startX, startY;

    private String textDraw = "";
    private float sizeText = 60f;
    private int colorBgText = Color.WHITE;
    private int colorStrokeText = Color.BLACK;
    private float strokeWidth = 2f;
    private Typeface font = Typeface.DEFAULT;

    public DrawView(Context context, Bitmap baseBitmap) {
        super(context);
        this.baseBitmap = baseBitmap;
        // The layer matches the photo's size, so layer pixels and photo pixels line up one to one
        // in getResultBitmap.
        layer = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        // An immutable copy of the empty layer, so that undo can return to a blank drawing.
        history.add(layer.copy(Bitmap.Config.ARGB_8888, false));
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        // DST_OUT removes layer pixels wherever the eraser paints, in proportion to the paint's
        // alpha, so a blurred edge fades the drawing out softly.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCanvasMatrix(Matrix matrix) {
        canvasMatrix = matrix;
        // The inverse is kept so that each touch can map view coordinates into layer pixels
        // without inverting again.
        matrix.invert(inverseMatrix);
        viewScale = EditorUtils.matrixScale(matrix);
        invalidate();
    }

    public void setViewBg(CanvasView viewBg) {
        this.viewBg = viewBg;
    }

    /** While on, only the photo below shows (hold-to-compare). */
    public void setModePreview(boolean modePreview) {
        this.modePreview = modePreview;
        invalidate();
    }

    public void setErasering(boolean erasering) {
        this.erasering = erasering;
    }

    public void setIsShape(boolean isShape) {
        this.isShape = isShape;
    }

    public void setTexting(boolean texting) {
        this.texting = texting;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /** With true, the path set by setPath is drawn whole with the current brush (the brush preview). */
    public void setDrawFullPoint(boolean drawFullPoint) {
        this.drawFullPoint = drawFullPoint;
    }

    public void setPath(Path path) {
        this.path = path;
        resetStroke();
    }

    /** Drops the rendered preview stroke so that it is drawn again with the new settings. */
    public void resetStroke() {
        strokeDirty = true;
        invalidate();
    }

    public List<Bitmap> getListBrush() {
        return listBrush;
    }

    public void setListBrush(List<Bitmap> listBrush) {
        this.listBrush = listBrush;
        resetStroke();
    }

    /** The brush size is the size of its stamps. */
    public int getSizeBrush() {
        // Uses the first brush bitmap's width, so listBrush must hold at least one bitmap before
        // any brush drawing.
        return listBrush.get(0).getWidth();
    }

    public int getColorBrush() {
        return colorBrush;
    }

    public void setColorBrush(int colorBrush) {
        this.colorBrush = colorBrush;
    }

    public int getOpacityBrush() {
        return opacityBrush;
    }

    public void setOpacityBrush(int opacityBrush) {
        this.opacityBrush = opacityBrush;
        resetStroke();
    }

    public float getPercentSpacing() {
        return percentSpacing;
    }

    public void setPercentSpacing(float percentSpacing) {
        this.percentSpacing = percentSpacing;
        resetStroke();
    }

    public float getRangeSizeJitter() {
        return rangeSizeJitter;
    }

    public void setRangeSizeJitter(float rangeSizeJitter) {
        this.rangeSizeJitter = rangeSizeJitter;
        resetStroke();
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        resetStroke();
    }

    public float getAngleJitter() {
        return angleJitter;
    }

    public void setAngleJitter(float angleJitter) {
        this.angleJitter = angleJitter;
        resetStroke();
    }

    public float getSizeEraser() {
        return sizeEraser;
    }

    public void setSizeEraser(float sizeEraser) {
        this.sizeEraser = sizeEraser;
    }

    public int getHardnessEraser() {
        return hardnessEraser;
    }

    public void setHardnessEraser(int hardnessEraser) {
        this.hardnessEraser = hardnessEraser;
    }

    public void setShapeBitmap(Bitmap shapeBitmap) {
        this.shapeBitmap = shapeBitmap;
    }

    public int getIndexShape() {
        return indexShape;
    }

    public void setIndexShape(int indexShape) {
        this.indexShape = indexShape;
    }

    public int getColorShape() {
        return colorShape;
    }

    public void setColorShape(int colorShape) {
        this.colorShape = colorShape;
    }

    public int getOpacityShape() {
        return opacityShape;
    }

    public void setOpacityShape(int opacityShape) {
        this.opacityShape = opacityShape;
    }

    public boolean getIsStroke() {
        return isStroke;
    }

    public void setIsStrokeShape(boolean isStroke) {
        this.isStroke = isStroke;
    }

    public String getTextDraw() {
        return textDraw;
    }

    public void setTextDraw(String textDraw) {
        this.textDraw = textDraw;
    }

    public float getSizeText() {
        return sizeText;
    }

    public void setSizeText(int sizeText) {
        this.sizeText = sizeText;
    }

    public int getColorBgText() {
        return colorBgText;
    }

    public void setColorBgText(int colorBgText) {
        this.colorBgText = colorBgText;
    }

    public int getColorStrokeText() {
        return colorStrokeText;
    }

    public void setColorStrokeText(int colorStrokeText) {
        this.colorStrokeText = colorStrokeText;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setWidthStroke(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    /** The photo with the drawing on it, at the photo's size. */
    public Bitmap getResultBitmap() {
        // The copy is mutable so that the layer can be drawn onto it; the base photo itself is
        // left untouched.
        Bitmap result = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        return result;
    }

    public void undo() {
        if (historyIndex > 0) {
            restore(--historyIndex);
        }
    }

    public void redo() {
        if (historyIndex < history.size() - 1) {
            restore(++historyIndex);
        }
    }

    private void restore(int index) {
        // The layer is cleared first because stored states contain transparency; drawing over the
        // old content would merge the two states instead of replacing one with the other.
        layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        layerCanvas.drawBitmap(history.get(index), 0, 0, null);
        updateMasks();
        invalidate();
    }

    private void pushHistory() {
        // Any redo states after the current one are dropped. With 5 entries at index 2, entries 3
        // and 4 are removed, the new copy becomes entry 3 and the index becomes 3.
        history.subList(historyIndex + 1, history.size()).clear();
        history.add(layer.copy(Bitmap.Config.ARGB_8888, false));
        historyIndex++;
        updateMasks();
    }

    /** A mask over undo/redo shows that the step is not available. */
    private void updateMasks() {
        // A mask is visible when its step is unavailable: undo at index 0, redo at the last entry.
        maskUndoView.setVisibility(historyIndex > 0 ? View.GONE : View.VISIBLE);
        maskRedoView.setVisibility(historyIndex < history.size() - 1 ? View.GONE : View.VISIBLE);
    }

    /** Draws one brush stamp centred on (x, y), with the size and angle jitter applied. */
    private void stamp(Canvas canvas, float x, float y) {
        // Each stamp picks a random bitmap from listBrush.
        Bitmap brush = listBrush.get(random.nextInt(listBrush.size()));
        // With rangeSizeJitter 0.6, the factor falls between 0.6 and just under 1 and is then
        // divided by viewScale; with 1, every stamp keeps the same size.
        float scale = (rangeSizeJitter + random.nextFloat() * (1f - rangeSizeJitter)) / viewScale;
        Matrix matrix = new Matrix();
        // The order matters: centre the brush on the origin, scale it, rotate it about its centre
        // by angle plus up to angleJitter degrees, and only then move it to (x, y).
        matrix.postTranslate(-brush.getWidth() / 2f, -brush.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(angle + random.nextFloat() * angleJitter);
        matrix.postTranslate(x, y);
        brushPaint.setAlpha(opacityBrush);
        canvas.drawBitmap(brush, matrix, brushPaint);
    }

    /** Stamps along the path from the given distance on; returns where the next stamp falls. */
    private float stampPath(Canvas canvas, Path path, float from) {
        PathMeasure measure = new PathMeasure(path, false);
        // With an 80 px brush, 25 % spacing and viewScale 1, the step is 20. The floor of 1 keeps
        // the loop moving forward for tiny brushes.
        float step = Math.max(1f, getSizeBrush() * percentSpacing / 100f / viewScale);
        float[] pos = new float[2];
        float distance = from;
        // The whole path is measured again on every call, but stamping starts at from, so the
        // spots already stamped are not drawn again.
        for (; distance <= measure.getLength(); distance += step) {
            measure.getPosTan(distance, pos, null);
            stamp(canvas, pos[0], pos[1]);
        }
        // This returns the first distance past the end, so spacing carries across moves. For a
        // length of 50, a step of 20 and from 20, stamps fall at 20 and 40 and 60 is returned;
        // once the path grows to 90, the next call stamps at 60 and 80.
        return distance;
    }

    private void drawText(Canvas canvas, float x, float y) {
        textPaint.setTypeface(font);
        // Text size and outline width are divided by viewScale, so they keep their on-screen size
        // at any zoom.
        textPaint.setTextSize(sizeText / viewScale);
        // The outline is drawn first and the fill over it, so the fill covers the inner half of
        // the stroke.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(strokeWidth / viewScale);
        textPaint.setColor(colorStrokeText);
        canvas.drawText(textDraw, x, y, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(colorBgText);
        canvas.drawText(textDraw, x, y, textPaint);
    }

    private void drawShape(Canvas canvas) {
        // The rectangle is built from the start point and the last point with min and max, so a
        // drag in any direction gives a positive size. shapeBitmap must be set first.
        shapeRect.set(Math.min(startX, lastX), Math.min(startY, lastY), Math.max(startX, lastX), Math.max(startY, lastY));
        shapePaint.setAlpha(opacityShape);
        canvas.drawBitmap(shapeBitmap, null, shapeRect, shapePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture, so the rest of its events are not sent to this
        // view.
        if (!canTouch) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // The touch point is mapped into layer pixels, the coordinates every drawing step uses.
        inverseMatrix.mapPoints(point);
        float x = point[0];
        float y = point[1];
        // getAction is compared whole, so events from a second finger match no case; they only
        // trigger a redraw and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                startX = x;
                startY = y;
                if (erasering) {
                    // Eraser width and blur are fixed when the touch goes down, so changes made
                    // during a stroke take effect on the next one.
                    eraserPaint.setStrokeWidth(sizeEraser / viewScale);
                    // With size 40, viewScale 1 and hardness 50, the blur is 40 / 2 × 0.5 = 10; at
                    // hardness 100 it is 0.
                    float blur = sizeEraser / viewScale / 2f * (100 - hardnessEraser) / 100f;
                    // BlurMaskFilter needs a radius above zero, so a fully hard eraser uses no
                    // mask filter.
                    eraserPaint.setMaskFilter(blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null);
                    // Because of the round cap, the down event already clears a round spot even if
                    // the finger never moves.
                    layerCanvas.drawPoint(x, y, eraserPaint);
                } else if (!isShape && !texting) {
                    drawPath.reset();
                    drawPath.moveTo(x, y);
                    stamp(layerCanvas, x, y);
                    // A stamp has just been placed at distance 0, so the next one is due one step
                    // along the path.
                    nextStamp = Math.max(1f, getSizeBrush() * percentSpacing / 100f / viewScale);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (erasering) {
                    // lastX and lastY still hold the previous event's point, so each move erases
                    // the segment from there to here.
                    layerCanvas.drawLine(lastX, lastY, x, y, eraserPaint);
                } else if (!isShape && !texting) {
                    drawPath.lineTo(x, y);
                    // Brush stamps go straight into the layer as the finger moves; shapes and text
                    // are only previewed until release.
                    nextStamp = stampPath(layerCanvas, drawPath, nextStamp);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The last point is set before drawShape runs, because the rectangle reads lastX
                // and lastY.
                lastX = x;
                lastY = y;
                touching = false;
                if (isShape && !erasering) {
                    drawShape(layerCanvas);
                } else if (texting && !erasering) {
                    drawText(layerCanvas, x, y);
                }
                // Every release stores a state, including brush and eraser strokes, so one touch
                // is one undo step.
                pushHistory();
                break;
        }
        // These are kept for the next move's eraser segment and for the shape and text preview in
        // onDraw.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (modePreview) {
            return;
        }
        // In brush-preview mode, the layer is replaced by the whole path, stamped once. Stamps are
        // random, so redrawing only while strokeDirty is set keeps the preview from changing every
        // frame.
        if (drawFullPoint && strokeDirty && path != null) {
            layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            stampPath(layerCanvas, path, 0);
            strokeDirty = false;
        }
        canvas.save();
        canvas.concat(canvasMatrix);
        canvas.drawBitmap(layer, 0, 0, null);
        // The shape or text preview is drawn on the screen canvas under the matrix, in layer
        // pixels, and never into the layer while the finger is down.
        if (touching && !erasering) {
            if (isShape) {
                drawShape(canvas);
            } else if (texting) {
                drawText(canvas, lastX, lastY);
            }
        }
        canvas.restore();
    }
}
