package textlib.core;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Data of a sticker: its on-screen matrix and the photo matrix that the sticker follows (on screen =
 * base matrix, then the photo matrix).
 */
public abstract class BaseData implements Parcelable, Serializable {
    /**
     * Left out of Java serialization; the parcel carries only this matrix's values.
     */
    public transient StickerMatrix matrix = new StickerMatrix();
    public transient Matrix parentMatrix = new Matrix();

    public StickerMatrix getMatrix() {
        return matrix;
    }

    /** The sticker's matrix relative to the photo. */
    public Matrix getBaseMatrix() {
        Matrix inverse = new Matrix();
        // When parentMatrix cannot be inverted, invert leaves inverse as the identity.
        parentMatrix.invert(inverse);
        Matrix base = new Matrix(matrix);
        // Base is matrix followed by the inverse, so base followed by parentMatrix gives the
        // on-screen matrix back.
        base.postConcat(inverse);
        return base;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine values are written row by row, as getValues gives them; parentMatrix is not
        // written.
        float[] values = new float[9];
        matrix.getValues(values);
        dest.writeFloatArray(values);
    }
}
