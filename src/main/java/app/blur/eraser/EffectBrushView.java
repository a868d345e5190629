package app.blur.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;

import app.drawing.history.UndoRedoListener;
import photo.editor.app.core.utils.BitmapFilters;

/**
 * The brush canvas of the blur and colour-splash tools: the photo is shown with the effect (blurred,
 * grey, or the edited one) and the brush brings the photo without the effect back where it paints.
 * In eraser view terms the mask shows the plain photo; "restore" paints it in.
 */
public class EffectBrushView extends EraserView {
    public Bitmap effectBitmap;
    public boolean showOriginal;
    private final boolean blurMode;

    /** blur true: the effect is a blur; false: the effect is grey (colour splash). */
    public EffectBrushView(Context context, Bitmap source, boolean blur) {
        super(context, source, null);
        // Set before setBlur, which does nothing unless blurMode is true.
        this.blurMode = blur;
        if (blur) {
            setBlur(10);
        } else {
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            effectBitmap = BitmapFilters.colorMatrix(source, grey);
        }
        // init runs last because it clears the mask the eraser constructor filled.
        init();
    }

    /** The edited photo is shown and the brush brings back the original. */
    public EffectBrushView(Context context, Bitmap source, Bitmap original) {
        super(context, original, null);
        this.blurMode = false;
        effectBitmap = source;
        init();
    }

    private void init() {
        // An empty mask shows none of the plain photo, so only the effect is visible until the
        // brush paints.
        maskBitmap.eraseColor(0);
        // A fresh identity matrix, not the cut screen's shared one, until setupMatrix is called.
        matrix = new Matrix();
        // In restore mode strokes add to the mask, bringing the plain photo back.
        isRestore = true;
    }

    /** The blur amount of the blur mode (the photo is scaled down and up again by it). */
    public void setBlur(int amount) {
        if (!blurMode) {
            return;
        }
        effectBitmap = BitmapFilters.blur(sourceBitmap, amount);
        invalidate();
    }

    public UndoRedoListener getOnUndoClick() {
        return this;
    }

    /** The effect with the painted parts brought back, at the photo's size. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(effectBitmap, 0, 0, null);
        // The cut-out is the plain photo where painted, laid over the effect.
        canvas.drawBitmap(getCropBitmap(), 0, 0, null);
        return result;
    }

    public void releaseReferences() {
        // Drops the undo snapshots, so undo and redo do nothing afterwards.
        history.clear();
        redoHistory.clear();
    }

    @Override
    protected void drawBelow(Canvas canvas) {
        // Replaces the eraser's faint ghost: the effect is drawn in full under the cut-out.
        canvas.drawBitmap(showOriginal ? sourceBitmap : effectBitmap, 0, 0, null);
    }
}
