package app.photo.editor.core.widget.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.blur.eraser.StickerView;
import textlib.core.BaseData;

/**
 * A bitmap sticker over the photo: drag to move, the scale icon (bottom right) scales and turns it,
 * the delete icon (top left) removes it, the copy icon (top right, when given) duplicates it.
 */
public class BitmapStickerView extends StickerView {
    public Bitmap bitmap;
    public Bitmap originalBitmap;
    public Bitmap blurredBitmap;
    public Bitmap copyIcon;
    public Bitmap deleteIcon;
    public Bitmap scaleIcon;
    public String name;
    public String path;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public StickerData stickerData = new StickerData();
    public boolean drawControls = true;
    public boolean editable = true;
    public boolean overlayMode;
    public boolean viewSelected;
    public int blurRadius;
    /** Skew factors of the picture, and the skew sliders' positions from their centres. */
    public float skewX;
    public float skewY;
    public int skewXProgress;
    public int skewYProgress;
    public StickerSelector selector;
    public StickerEditListener editListener;
    public UiListener uiListener;

    // touch: 0 none, 1 drag, 2 scale and turn with the scale icon
    private int touchMode;
    private float lastX;
    private float lastY;
    private final float[] points = new float[8];

    public interface StickerEditListener {
        void onStickerCopied(Bitmap bitmap, Matrix matrix);

        void onStickerSelected(BitmapStickerView stickerView);

        void onStickerDeselected(BitmapStickerView stickerView);
    }

    /** Asked on a touch: while a tool panel is open the sticker stays selected and its handles hidden. */
    public interface UiListener {
        boolean isPanelOpen();
    }

    public BitmapStickerView(Context context, Bitmap bitmap, Bitmap copyIcon, Bitmap deleteIcon, Bitmap scaleIcon, String name, String path) {
        super(context);
        this.bitmap = bitmap;
        this.originalBitmap = bitmap;
        this.copyIcon = copyIcon;
        this.deleteIcon = deleteIcon;
        this.scaleIcon = scaleIcon;
        this.name = name;
        this.path = path;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3.0F);
        borderPaint.setColor(Color.WHITE);
    }

    public void setTextAndStickerSelectedListner(StickerSelector selector) {
        this.selector = selector;
    }

    public void setStickerViewEditModeListener(StickerEditListener listener) {
        this.editListener = listener;
    }

    public void setUiListener(UiListener listener) {
        this.uiListener = listener;
    }

    /** Places the sticker on screen. */
    public void setMatix(Matrix matrix) {
        stickerData.matrix.set(matrix);
        invalidate();
    }

    /** The live on-screen matrix. */
    public Matrix getStickerMatrix() {
        return stickerData.matrix;
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    @Override
    public BaseData getData() {
        return stickerData;
    }

    /** The bitmap as drawn: the current picture, blurred when a blur is set. */
    public Bitmap getSavedStickerBitmap() {
        return blurRadius > 0 ? blurredBitmap : bitmap;
    }

    public void setViewSelected(boolean selected) {
        this.viewSelected = selected;
        invalidate();
    }

    /** Replaces the sticker's picture (after erasing, adjusting...); colour tints start again from it. */
    public void setBitmapSticker(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        setColorBitmap(bitmap);
    }

    /** Shows a tinted version; originalBitmap is kept. */
    public void setColorBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setBlurSticker(blurRadius);
    }

    public void setBlurSticker(int radius) {
        this.blurRadius = radius;
        if (radius > 0) {
            blurredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            blurredBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            boxBlur(pixels, w, h, 1, w, radius);
            boxBlur(pixels, h, w, w, 1, radius);
            blurredBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        invalidate();
    }

    // averages each channel over 2 * radius + 1 pixels along every line (step between pixels, lineStep between lines)
    private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep, int radius) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            for (int shift = 0; shift < 32; shift += 8) {
                int sum = 0;
                for (int i = -radius; i <= radius; i++) {
                    sum += (line[Math.max(0, Math.min(length - 1, i))] >>> shift) & 0xFF;
                }
                for (int i = 0; i < length; i++) {
                    int p = l * lineStep + i * step;
                    pixels[p] = (pixels[p] & ~(0xFF << shift)) | ((sum / (2 * radius + 1)) << shift);
                    sum += ((line[Math.min(length - 1, i + radius + 1)] >>> shift) & 0xFF) - ((line[Math.max(0, i - radius)] >>> shift) & 0xFF);
                }
            }
        }
    }

    public void setBitmapAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    public void flip(float sx, float sy) {
        stickerData.matrix.preScale(sx, sy, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
        invalidate();
    }

    public void rotate(float degrees) {
        stickerData.matrix.preRotate(degrees, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
        invalidate();
    }

    /** The matrix the picture is drawn with: its skew about the picture's centre, then the sticker's matrix. */
    public Matrix getDrawMatrix() {
        Matrix matrix = new Matrix(stickerData.matrix);
        matrix.preSkew(skewX, skewY, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
        return matrix;
    }

    // corners on screen: top left, top right, bottom right, bottom left
    private void mapCorners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        getDrawMatrix().mapPoints(points, src);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.concat(getDrawMatrix());
        canvas.drawBitmap(getSavedStickerBitmap(), stickerData.left, stickerData.top, paint);
        canvas.restore();
        if (viewSelected && drawControls) {
            mapCorners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(points[i], points[i + 1], points[(i + 2) % 8], points[(i + 3) % 8], borderPaint);
            }
            drawIcon(canvas, deleteIcon, points[0], points[1]);
            drawIcon(canvas, copyIcon, points[2], points[3]);
            drawIcon(canvas, scaleIcon, points[4], points[5]);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            canvas.drawBitmap(icon, x - icon.getWidth() / 2.0F, y - icon.getHeight() / 2.0F, null);
        }
    }

    private boolean onIcon(Bitmap icon, float x, float y, float px, float py) {
        return icon != null && Math.abs(px - x) <= icon.getWidth() / 2.0F && Math.abs(py - y) <= icon.getHeight() / 2.0F;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        getDrawMatrix().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapCorners();
                if (viewSelected && drawControls && onIcon(deleteIcon, points[0], points[1], x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (editListener != null) editListener.onStickerDeselected(this);
                    return true;
                }
                if (viewSelected && drawControls && onIcon(copyIcon, points[2], points[3], x, y)) {
                    if (editListener != null) editListener.onStickerCopied(getSavedStickerBitmap().copy(Bitmap.Config.ARGB_8888, true), new Matrix(stickerData.matrix));
                    return true;
                }
                if (viewSelected && drawControls && onIcon(scaleIcon, points[4], points[5], x, y)) {
                    touchMode = 2;
                } else if (onSticker(x, y)) {
                    touchMode = 1;
                } else {
                    // a touch elsewhere deselects the sticker and goes on to the views below
                    if (viewSelected && (uiListener == null || !uiListener.isPanelOpen())) {
                        setViewSelected(false);
                        if (editListener != null) editListener.onStickerDeselected(this);
                    }
                    return false;
                }
                if (selector != null) selector.onSelected(this);
                // the handles come back on a touch, unless a tool panel is working on the sticker
                if (uiListener == null || !uiListener.isPanelOpen()) {
                    drawControls = true;
                }
                setViewSelected(true);
                if (editListener != null) editListener.onStickerSelected(this);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    stickerData.matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == 2) {
                    float[] c = {bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F};
                    stickerData.matrix.mapPoints(c);
                    float before = (float) Math.hypot(lastX - c[0], lastY - c[1]);
                    float after = (float) Math.hypot(x - c[0], y - c[1]);
                    if (before > 0) {
                        stickerData.matrix.postScale(after / before, after / before, c[0], c[1]);
                    }
                    float turn = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]));
                    stickerData.matrix.postRotate(turn, c[0], c[1]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                return true;
            default:
                return true;
        }
    }
}
