/*
 * Holds one text sticker's content, position and style, with the matrices it inherits from
 * BaseData. Parcelling goes through Java serialisation: writeToParcel writes the whole object and
 * CREATOR reads it back. Because textPaint is transient, writeObject appends the matrix's nine
 * values and the paint's size, letter spacing and alignment, and readObject rebuilds the paint and
 * matrices from them in the same order. set copies another sticker's data wholesale, and copyFrom
 * does the same but keeps this instance's id.
 */
package app.text.editor;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

import textlib.core.BaseData;
import textlib.core.StickerMatrix;

/** Text and style of one text sticker; the paint and matrix are written out by hand when serialised. */
public class TextData extends BaseData {
    /**
     * A fresh random id per instance; set overwrites it, copyFrom keeps it.
     */
    public String id = UUID.randomUUID().toString();
    public String text = "";
    /**
     * Transient, so readObject rebuilds it; only its colour, size, letter spacing and alignment
     * come back from a serialised copy.
     */
    public transient Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float x;
    public float y;
    public boolean curved;
    public String fontName;
    public int textColor = Color.WHITE;
    /** 0..100. */
    public int opacity = 100;
    public float strokeWidth;
    /** 0 = no stroke. */
    public int strokeColor = 0;
    public float shadowRadius;
    /** 0 = no shadow chosen yet; 0 colour = no shadow. */
    public int shadowState;
    public int shadowColor;
    public float lineSpacing;
    public int boxColor;
    /** True until the sticker is first placed by a matrix. */
    public boolean isDefaultMatrix = true;

    public static final Parcelable.Creator<TextData> CREATOR = new Parcelable.Creator<TextData>() {
        @Override
        public TextData createFromParcel(Parcel in) {
            return (TextData) in.readSerializable();
        }

        @Override
        public TextData[] newArray(int size) {
            return new TextData[size];
        }
    };

    public TextData() {
        // 60 is the default text size in paint units.
        this(60f);
    }

    public TextData(float textSize) {
        textPaint.setTextSize(textSize);
        // Keeps the paint's colour in step with textColor's default; setTextColor updates both
        // together later.
        textPaint.setColor(textColor);
    }

    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
    }

    public int getBoxColor() {
        return boxColor;
    }

    /** Copies everything, id included, so the copy updates the same sticker. */
    public void set(TextData other) {
        id = other.id;
        text = other.text;
        // A new Paint built from the other, so later style changes on one sticker's paint do not
        // reach the other's.
        textPaint = new Paint(other.textPaint);
        x = other.x;
        y = other.y;
        curved = other.curved;
        fontName = other.fontName;
        textColor = other.textColor;
        opacity = other.opacity;
        strokeWidth = other.strokeWidth;
        strokeColor = other.strokeColor;
        shadowRadius = other.shadowRadius;
        shadowState = other.shadowState;
        shadowColor = other.shadowColor;
        lineSpacing = other.lineSpacing;
        boxColor = other.boxColor;
        isDefaultMatrix = other.isDefaultMatrix;
        // Values are copied into the existing matrices rather than sharing the other's matrix
        // objects.
        matrix.set(other.matrix);
        parentMatrix.set(other.parentMatrix);
    }

    /** Copies the text and style into a new sticker's data; its own id stays. */
    public void copyFrom(TextData other) {
        // Saved before set overwrites it, then restored, so the receiving sticker keeps its own
        // identity.
        String ownId = id;
        set(other);
        id = ownId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        float[] values = new float[9];
        matrix.getValues(values);
        out.writeObject(values);
        out.writeFloat(textPaint.getTextSize());
        out.writeFloat(textPaint.getLetterSpacing());
        // Alignment is stored as its enum ordinal; readObject indexes Paint.Align.values() with
        // it, so the enum order must match between write and read.
        out.writeInt(textPaint.getTextAlign().ordinal());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads must follow writeObject's order exactly: default fields, the nine matrix values,
        // text size, letter spacing, alignment.
        in.defaultReadObject();
        matrix = new StickerMatrix();
        matrix.setValues((float[]) in.readObject());
        // parentMatrix is not written, so it comes back as a new identity matrix.
        parentMatrix = new android.graphics.Matrix();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paint's colour comes from the restored textColor field, not from the stream.
        textPaint.setColor(textColor);
        textPaint.setTextSize(in.readFloat());
        textPaint.setLetterSpacing(in.readFloat());
        textPaint.setTextAlign(Paint.Align.values()[in.readInt()]);
    }
}
