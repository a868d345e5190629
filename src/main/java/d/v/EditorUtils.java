package d.v;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The app's own static helpers: bitmaps, matrices, seek bars, dialogs. */
public class EditorUtils {
    /** Whether the activity can still take a result (not finishing or destroyed). */
    public static boolean isAlive(Activity activity) {
        // isDestroyed() needs API 17 or later; a null activity counts as not alive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Fit-centre matrix that shows the bitmap whole inside a width x height box. */
    public static Matrix fitCenterMatrix(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes the whole bitmap fit. For example, 2000x1000 in a 1000x1000 box
        // gives min(0.5, 1.0) = 0.5.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // This runs after the scale, so it is in box pixels. It centres the scaled image:
        // 2000x1000 at 0.5 is 1000x500, so the offset is (0, 250).
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    /** Scale factor of a matrix (length of its transformed x unit vector). */
    public static float matrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Taking the length of (scaleX, skewY) keeps a rotated matrix at its true scale. A scale
        // of 2 turned 90° has scaleX 0 and skewY 2, and gives 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** The bitmap turned clockwise by the given degrees (0 gives the same bitmap). */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // This also catches -360, 720 and so on. The same instance comes back, so a caller must
        // not recycle both the input and the result.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths angles that are not multiples of 90. A turn of 90 or 270 swaps width
        // and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Whether the app shows ads (banner slots and interstitials); this build has no purchase that turns them off. */
    public static boolean H0() {
        return true;
    }

    /** Hides a panel with a zoom-out animation. */
    public static void hideWithZoom(View view) {
        // The view goes GONE only when the 700 ms animation ends, so it keeps its layout space
        // until then.
        YoYo.with(Techniques.ZoomOutLeft).duration(700L).onEnd(animator -> view.setVisibility(View.GONE)).playOn(view);
    }

    /** Shows a message dialog whose positive button runs the listener; the negative one only closes it. */
    public static void showMessageDialog(Context context, String title, String message, String positive,
                          boolean cancelable, boolean showNegative, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(message).setCancelable(cancelable).setPositiveButton(positive, listener);
        if (showNegative) {
            // A null listener means the negative button only dismisses the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }

    /** Tints a seek bar: its progress with the first colour resource, its thumb with the second. */
    public static void tintSeekBarWith(Context context, SeekBar seekBar, int progressColor, int thumbColor) {
        // Both colour arguments are resource ids, not colour values. SRC_ATOP tints only the
        // drawable's painted pixels and keeps its shape.
        seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(context, progressColor), PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(ContextCompat.getColor(context, thumbColor), PorterDuff.Mode.SRC_ATOP);
    }

    /** Translation x of a matrix. */
    public static float matrixTranslateX(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /** Translation y of a matrix. */
    public static float matrixTranslateY(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /** Long side in px of an exported image; this build has no quality setting, so the caller's size. */
    public static int exportSize(Context context, int maxSize) {
        return maxSize;
    }

    /** Recycles the bitmap unless it is null or already recycled. */
    public static void safeRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Tints a seek bar's progress and thumb with the app's accent colour. */
    public static void tintSeekBarAccent(Context context, SeekBar seekBar) {
        ColorStateList tint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent));
        seekBar.setProgressTintList(tint);
        seekBar.setThumbTintList(tint);
    }

    /** The bitmap cut to the box around its non-transparent pixels (the bitmap itself when it has none). */
    public static Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // This holds one int per pixel, for example 48 MB for a 12-megapixel bitmap.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Start values are past opposite edges, so the first opaque pixel sets all four bounds.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The unsigned shift leaves just the alpha byte. A signed shift would make opaque
                // pixels negative, though still non-zero.
                if (pixels[y * width + x] >>> 24 != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // A right bound still below 0 means every pixel had alpha 0.
        if (right < 0) return bitmap;
        // Bounds are inclusive, hence +1. For example, opaque pixels spanning x 10..19 give width
        // 10.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
