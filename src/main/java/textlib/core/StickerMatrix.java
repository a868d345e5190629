package textlib.core;

import android.graphics.Matrix;

/** The on-screen matrix of a sticker. */
public class StickerMatrix extends Matrix {

    public StickerMatrix() {
    }

    /**
     * Starts as a copy of src's values; later changes to src are not followed.
     */
    public StickerMatrix(Matrix src) {
        super(src);
    }
}
