package app.blur.eraser;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;

import textlib.core.BaseData;
import textlib.core.StickerMatrix;

/** Base view of the bitmap and text stickers: a sticker drawn under the matrix of its data. */
public abstract class StickerView extends View {

    public StickerView(Context context) {
        super(context);
    }

    public abstract BaseData getData();

    /** Moves the sticker on screen; its place relative to the photo is kept. */
    public void setMatrix(StickerMatrix m) {
        BaseData data = getData();
        Matrix base = data.getBaseMatrix();
        // parentMatrix becomes the base's inverse followed by m, so base then parentMatrix equals
        // m. If base cannot be inverted, parentMatrix keeps its old value.
        base.invert(data.parentMatrix);
        data.parentMatrix.postConcat(m);
        data.matrix.set(m);
        invalidate();
    }
}
