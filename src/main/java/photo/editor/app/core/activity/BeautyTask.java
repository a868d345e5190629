/*
 * Applies one-tap skin smoothing on a background thread by blending a blurred copy over the photo,
 * then hands the result to the editor on the main thread.
 */
package photo.editor.app.core.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.drarerix.candy.selfie.activity.EditActivity;

/** One-tap beauty: softens the photo (skin smoothing) by blending it with a smoothed copy, then pushes the result. */
public class BeautyTask extends AsyncTask<Bitmap, Void, Bitmap> {
    public EditActivity editor;

    public BeautyTask(Context context, EditActivity editor) {
        this.editor = editor;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        Bitmap source = bitmaps[0];
        // Shrinking to a quarter and scaling back up blurs the image; for example, 1000x800 goes
        // to 250x200 and back. Math.max keeps sides of at least 1px for tiny photos.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 4), Math.max(1, source.getHeight() / 4), true);
        Bitmap smooth = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // An alpha of 110 out of 255 lays about 43% of the smoothed copy over the original.
        paint.setAlpha(110);
        new Canvas(result).drawBitmap(smooth, 0, 0, paint);
        small.recycle();
        smooth.recycle();
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        editor.pushHistory(result);
        editor.hideLoading();
    }
}
