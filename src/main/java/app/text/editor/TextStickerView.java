/*
 * Draws a TextData under its matrix and turns touches into matrix edits. onDraw paints the text
 * through TextLibController.drawText, then, while selected and not a preview, maps the box's
 * corners through the matrix into corners, which onTouchEvent also uses for handle hits, so hits
 * go by the corners of the last draw that showed controls. A down picks a mode and each move
 * applies drag, scale or rotate around the box centre; select reports changes to both listener
 * kinds. The static helpers lay out and paint straight and curved text.
 */
package app.text.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.blur.eraser.StickerView;
import textlib.core.BaseData;

/**
 * A text sticker: its TextData drawn under the data's matrix; drag moves it, and while selected
 * its handles delete (top left), edit (top right), scale (bottom right), mirror (bottom left)
 * and rotate (top centre) it. The static drawers also render the text on export.
 */
public class TextStickerView extends StickerView {
    /**
     * One path shared by all instances; drawCurvedText resets any path it is given before adding
     * its arc.
     */
    public static Path curvedTextPath = new Path();

    /**
     * The mode set on a down decides what each move does; NONE makes moves return false.
     */
    private static final int NONE = 0, DRAG = 1, SCALE = 2, ROTATE = 3;

    public TextData textData;
    /** Whether the frame and handles are drawn (the sticker is selected). */
    public boolean showControls = true;
    public boolean preview;
    /**
     * Any icon may be null: drawIcon then draws nothing, but near still treats the spot as a
     * handle.
     */
    private final Bitmap deleteIcon, scaleIcon, keyboardIcon, switchIcon, circleIcon;
    private final RectF rectText = new RectF();
    private final Rect rectBox = new Rect();
    private final Rect rectCircle = new Rect();
    /**
     * Box corners after the matrix, in view coordinates, as x, y pairs in the order top left, top
     * right, bottom right, bottom left; written in onDraw and read in onTouchEvent.
     */
    private final float[] corners = new float[8];
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconSize;
    private OnSelectListener selectListener;
    private OnSingleTapListener singleTapListener;
    private TextCanvasListener textCanvasListener;
    private int mode = NONE;
    private boolean wasSelected;
    /**
     * moved sums the absolute x and y steps of one gesture, to tell a tap from a drag on up.
     */
    private float lastX, lastY, moved;

    public TextStickerView(Context context, TextData textData, Bitmap deleteIcon, Bitmap scaleIcon,
                           Bitmap keyboardIcon, Bitmap switchIcon, Bitmap circleIcon) {
        super(context);
        this.textData = textData;
        this.deleteIcon = deleteIcon;
        this.scaleIcon = scaleIcon;
        this.keyboardIcon = keyboardIcon;
        this.switchIcon = switchIcon;
        this.circleIcon = circleIcon;
        // 28 dp in pixels: both the drawn size of each handle and the side of its square hit area.
        iconSize = 28 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public TextData getTextData() {
        return textData;
    }

    @Override
    public BaseData getData() {
        return textData;
    }

    public void setTextAndStickerViewSelectedListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setTextCanvasListener(TextCanvasListener listener) {
        textCanvasListener = listener;
    }

    /** A preview only shows the text: no handles, no touch. */
    public void setPreview(boolean preview) {
        this.preview = preview;
        invalidate();
    }

    /** Lays the text out again after its data was set. */
    public void setupView() {
        getRectText();
        invalidate();
    }

    @Override
    public void setMatrix(textlib.core.StickerMatrix m) {
        // Any matrix set from outside counts as placing the sticker.
        textData.isDefaultMatrix = false;
        super.setMatrix(m);
    }

    /** The text's rectangle in its own coordinates (before the matrix). */
    public RectF getRectText() {
        if (textData.curved) {
            // In the curved case the box is just the text rect rounded outward, with no padding,
            // unlike the straight case.
            computeCurvedTextRect(textData, rectText, getWidth() + 1);
            rectText.roundOut(rectBox);
        } else {
            computeTextRects(textData, rectText, rectBox, rectCircle, getWidth());
        }
        return rectText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the matrix to the text alone; the frame and handles below are
        // drawn in view coordinates from hand-mapped corners, so handles keep their size at any
        // scale.
        canvas.save();
        canvas.concat(textData.matrix);
        TextLibController.drawText(canvas, textData, getWidth());
        canvas.restore();
        if (!showControls || preview) {
            return;
        }
        // Recomputes the box so the frame follows text and style changes made since the last
        // layout.
        getRectText();
        corners[0] = rectBox.left;
        corners[1] = rectBox.top;
        corners[2] = rectBox.right;
        corners[3] = rectBox.top;
        corners[4] = rectBox.right;
        corners[5] = rectBox.bottom;
        corners[6] = rectBox.left;
        corners[7] = rectBox.bottom;
        textData.matrix.mapPoints(corners);
        for (int i = 0; i < 8; i += 2) {
            // (i + 2) % 8 and (i + 3) % 8 wrap the last edge from bottom left back to top left,
            // closing the frame.
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
        }
        drawIcon(canvas, deleteIcon, corners[0], corners[1]);
        drawIcon(canvas, keyboardIcon, corners[2], corners[3]);
        drawIcon(canvas, scaleIcon, corners[4], corners[5]);
        drawIcon(canvas, switchIcon, corners[6], corners[7]);
        // The rotate handle sits at the midpoint of the top edge.
        drawIcon(canvas, circleIcon, (corners[0] + corners[2]) / 2, (corners[1] + corners[3]) / 2);
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float cx, float cy) {
        if (icon != null) {
            float h = iconSize / 2;
            canvas.drawBitmap(icon, null, new RectF(cx - h, cy - h, cx + h, cy + h), null);
        }
    }

    private boolean near(float x, float y, float cx, float cy) {
        // A square hit test iconSize wide centred on the handle.
        return Math.abs(x - cx) <= iconSize / 2 && Math.abs(y - cy) <= iconSize / 2;
    }

    private boolean contains(float x, float y) {
        // The inverse takes the touch back into text coordinates so it can be tested against the
        // unrotated box; if the matrix cannot be inverted, invert returns false and leaves the
        // inverse as identity.
        Matrix inverse = new Matrix();
        textData.matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        getRectText();
        // Coordinates are cut toward zero to ints before the test.
        return rectBox.contains((int) p[0], (int) p[1]);
    }

    private void select(boolean selected) {
        // showControls is set before the listeners run, so they see the new state.
        showControls = selected;
        invalidate();
        if (selectListener != null) {
            if (selected) selectListener.onSelected(this);
            else selectListener.onDeselected(this);
        }
        if (textCanvasListener != null) {
            if (selected) textCanvasListener.onTextCanvasSelected(this);
            else textCanvasListener.onTextCanvasUnselected(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (preview) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // The box centre, the midpoint of the diagonal of the last drawn corners; scale, rotate
        // and mirror all pivot here.
        float cx = (corners[0] + corners[4]) / 2;
        float cy = (corners[1] + corners[5]) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                moved = 0;
                // Handles are live only while selected and are checked in order delete, edit,
                // mirror, then scale and rotate, so where hit areas overlap the earlier one wins.
                if (showControls) {
                    if (near(x, y, corners[0], corners[1])) {
                        // Deselecting first lets the listeners hear of it while the view is still
                        // attached to its parent.
                        select(false);
                        ((ViewGroup) getParent()).removeView(this);
                        return true;
                    }
                    if (near(x, y, corners[2], corners[3])) {
                        // The edit handle opens the text editor at once, on the down itself.
                        if (singleTapListener != null) singleTapListener.onSingleTap(this);
                        return true;
                    }
                    if (near(x, y, corners[6], corners[7])) {
                        // A -1 x scale about the centre mirrors the sticker horizontally in view
                        // space.
                        textData.matrix.postScale(-1, 1, cx, cy);
                        textData.isDefaultMatrix = false;
                        invalidate();
                        return true;
                    }
                    // Scale takes the bottom right handle and rotate the top edge midpoint;
                    // otherwise mode stays NONE and the down falls through to the body test.
                    mode = near(x, y, corners[4], corners[5]) ? SCALE
                            : near(x, y, (corners[0] + corners[2]) / 2, (corners[1] + corners[3]) / 2) ? ROTATE : NONE;
                    if (mode != NONE) {
                        return true;
                    }
                }
                // A down outside the box deselects and returns false, so the view takes no further
                // part in the gesture and the event can go to other views.
                if (!contains(x, y)) {
                    if (showControls) select(false);
                    return false;
                }
                // Remembered so the up can tell a tap on an already selected sticker, which edits,
                // from a first tap, which only selects.
                wasSelected = showControls;
                mode = DRAG;
                if (!wasSelected) select(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    textData.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // Ratio of the finger's distance from the centre now to its last distance;
                    // Math.max(1, ...) stops a division by zero when the last point lay on the
                    // centre. E.g. moving from 50 px to 60 px away scales by 1.2.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.max(1, Math.hypot(lastX - cx, lastY - cy)));
                    textData.matrix.postScale(scale, scale, cx, cy);
                } else if (mode == ROTATE) {
                    // Angle swept around the centre since the last move, e.g. going from (100, 0)
                    // to (0, 100) relative to it gives atan2 values 0 and pi/2, so +90 degrees.
                    double angle = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    textData.matrix.postRotate((float) Math.toDegrees(angle), cx, cy);
                } else {
                    // A move with no mode chosen is not handled.
                    return false;
                }
                // moved is summed in every mode, but only a DRAG gesture reads it on up.
                moved += Math.abs(x - lastX) + Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                textData.isDefaultMatrix = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap on a sticker that was already selected opens its text for editing.
                if (mode == DRAG && wasSelected && moved < ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && singleTapListener != null) {
                    // Total movement under the system touch slop counts as a tap, e.g. steps of 5,
                    // 4 and 3 px sum to 12, under a 16 px slop.
                    singleTapListener.onSingleTap(this);
                }
                mode = NONE;
                return true;
            default:
                // Other actions, such as a second pointer, are claimed only while a gesture has a
                // mode.
                return mode != NONE;
        }
    }

    private static float lineHeight(TextData data) {
        // Baseline-to-baseline distance: the font's recommended spacing plus the extra
        // lineSpacing, which may be negative.
        return data.textPaint.getFontSpacing() + data.lineSpacing;
    }

    /** Text rectangle at (x, y), the box around it (padding a quarter of the text size) and the circle handle's square at its top centre. */
    public static void computeTextRects(TextData data, RectF rectText, Rect rectBox, Rect rectCircle, int width) {
        // split drops trailing empty strings, so trailing newlines add no height, while an empty
        // text still gives one empty line.
        String[] lines = data.text.split("\n");
        // Width starts at 1 so an empty text still gets a box.
        float w = 1;
        for (String line : lines) {
            w = Math.max(w, data.textPaint.measureText(line));
        }
        // Height is n line heights minus one spacing, as the extra gap falls only between lines: 3
        // lines with font spacing 70 and lineSpacing 10 give 3 * 80 - 10 = 230. Math.max(1, ...)
        // keeps it positive under a strongly negative spacing.
        rectText.set(data.x, data.y, data.x + w, data.y + Math.max(1, lineHeight(data) * lines.length - data.lineSpacing));
        // Padding is a quarter of the text size cut to an int, e.g. 15 for the default 60.
        int pad = (int) (data.textPaint.getTextSize() / 4);
        rectBox.set((int) rectText.left - pad, (int) rectText.top - pad, (int) rectText.right + pad, (int) rectText.bottom + pad);
        // A square of side 2 * pad centred on the midpoint of the box's top edge.
        rectCircle.set(rectBox.centerX() - pad, rectBox.top - pad, rectBox.centerX() + pad, rectBox.top + pad);
    }

    /** Draws the box, then each line with its stroke under it, in the data's colour, opacity and shadow, aligned as the paint says. */
    public static void drawBoxedText(Canvas canvas, String text, float x, float y, Paint textPaint, TextData data,
                                     Rect rectBox, RectF rectText, Paint boxPaint) {
        // The box is drawn only when its colour is not fully transparent; boxPaint comes from the
        // caller as it is.
        if (Color.alpha(data.getBoxColor()) != 0) {
            canvas.drawRect(rectBox, boxPaint);
        }
        Paint fill = textPaint(data, textPaint);
        Paint stroke = strokePaint(data, fill);
        Paint.Align align = textPaint.getTextAlign();
        float width = rectText.width();
        // Start point for the paint's alignment: the left edge, centre or right edge of the text
        // rect, so with CENTER and width 200 each line is centred on x + 100.
        float lineX = align == Paint.Align.CENTER ? x + width / 2 : align == Paint.Align.RIGHT ? x + width : x;
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // y is the text top; ascent is negative, so subtracting it reaches the first baseline,
            // and each later line sits one lineHeight lower.
            float baseline = y - textPaint.ascent() + i * lineHeight(data);
            // The stroke goes first so the fill covers its inner half and the outline shows around
            // the glyphs.
            if (stroke != null) {
                canvas.drawText(lines[i], lineX, baseline, stroke);
            }
            canvas.drawText(lines[i], lineX, baseline, fill);
        }
    }

    private static Paint textPaint(TextData data, Paint textPaint) {
        Paint fill = new Paint(textPaint);
        fill.setColor(data.textColor);
        // Maps opacity 0..100 to alpha 0..255 in int arithmetic, e.g. 50 gives 12750 / 100 = 127;
        // the text colour's own alpha is replaced.
        fill.setAlpha(data.opacity * 255 / 100);
        // A shadow needs both a non-zero colour and a positive radius, and is centred with no
        // offset.
        if (data.shadowColor != 0 && data.shadowRadius > 0) {
            fill.setShadowLayer(data.shadowRadius, 0, 0, data.shadowColor);
        }
        return fill;
    }

    private static Paint strokePaint(TextData data, Paint fill) {
        // null means no stroke, which both drawers check for.
        if (data.strokeColor == 0 || data.strokeWidth <= 0) {
            return null;
        }
        Paint stroke = new Paint(fill);
        // The copied fill shadow is cleared so only the fill casts one.
        stroke.clearShadowLayer();
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeJoin(Paint.Join.ROUND);
        stroke.setStrokeWidth(data.strokeWidth);
        stroke.setColor(data.strokeColor);
        // setColor just reset alpha to the stroke colour's own, so the fill's opacity alpha is
        // applied again.
        stroke.setAlpha(fill.getAlpha());
        return stroke;
    }

    /** Curved text runs on the upper half of a circle as wide as the text, centred in width. */
    public static void computeCurvedTextRect(TextData data, RectF rect, int width) {
        // The rect's width comes from getTextBounds, while the arc radius uses measureText.
        float textWidth = measureTextWidth(data, new Rect(), data.text);
        // Height stacks the ascent above the arc, the arc's radius and the descent below it.
        rect.set((width - textWidth) / 2, data.y, (width + textWidth) / 2,
                data.y + getTopOffset(data) + getCurvedTextHeight(data) + data.textPaint.descent());
    }

    public static float measureTextWidth(TextData data, Rect bounds, String text) {
        data.textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public static float getTopOffset(TextData data) {
        return -data.textPaint.ascent();
    }

    /** Height of the arc: the radius of the half circle. */
    public static float getCurvedTextHeight(TextData data) {
        // Half the advance width: a half circle whose diameter equals the text width.
        return data.textPaint.measureText(data.text) / 2;
    }

    public static void drawCurvedText(Canvas canvas, TextData data, float left, float bottom, RectF rect, Path path, Rect bounds) {
        float radius = getCurvedTextHeight(data);
        path.reset();
        // Starts at 180 degrees and sweeps 180 clockwise: the upper half of a circle centred at
        // (left + radius, bottom).
        path.addArc(new RectF(left, bottom - radius, left + 2 * radius, bottom + radius), 180, 180);
        Paint fill = textPaint(data, data.textPaint);
        fill.setTextAlign(Paint.Align.CENTER);
        Paint stroke = strokePaint(data, fill);
        // A quarter of the circumference is the arc's midpoint, so with CENTER alignment the text
        // centres on the top of the arc; radius 100 gives about 157.
        float offset = (float) (Math.PI * radius / 2);
        if (stroke != null) {
            canvas.drawTextOnPath(data.text, path, offset, 0, stroke);
        }
        canvas.drawTextOnPath(data.text, path, offset, 0, fill);
    }

    /** Told when the sticker is selected by a touch or deselected. */
    public interface OnSelectListener {
        void onSelected(TextStickerView view);

        void onDeselected(TextStickerView view);
    }

    /** Told when the user asks to edit the sticker's text. */
    public interface OnSingleTapListener {
        void onSingleTap(TextStickerView view);
    }

    /**
     * Told of the same selection changes as OnSelectListener, right after it.
     */
    public interface TextCanvasListener {
        void onTextCanvasSelected(TextStickerView textStickerView);

        void onTextCanvasUnselected(TextStickerView textStickerView);
    }
}
