package photo.editor.app.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** The colour and blur work of the editor's tools, on whole bitmaps. */
public class BitmapFilters {

    /** A copy of the bitmap, at its own size, drawn through the colour matrix. */
    public static Bitmap colorMatrix(Bitmap source, ColorMatrix matrix) {
        // The result is always ARGB_8888, whatever the source's config, so alpha and full colour
        // depth survive the filter.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Saturation (1 no change, 0 grey), then contrast (1 no change, scaled about mid grey) and
     * brightness (added to each channel, 0 no change) as one matrix.
     */
    public static ColorMatrix adjust(float brightness, float contrast, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        // This keeps mid grey fixed under contrast: 128 * c + (1 - c) * 128 = 128. For example,
        // contrast 1.5 and brightness 0 give a shift of -64.
        float shift = (1 - contrast) * 128 + brightness;
        // postConcat makes this matrix act on the colour after the saturation step.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    /** A blurred copy at the bitmap's size: scaled down by 1 + amount / 4 and up again (0 leaves it sharp). */
    public static Bitmap blur(Bitmap source, int amount) {
        // For example, amount 8 gives factor 3, so a 300 px side shrinks to 100 and is scaled back
        // up to 300.
        float factor = 1 + amount / 4f;
        // Each side is at least 1 px, since createScaledBitmap rejects a size of 0.
        Bitmap small = Bitmap.createScaledBitmap(source,
                Math.max(1, (int) (source.getWidth() / factor)), Math.max(1, (int) (source.getHeight() / factor)), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
