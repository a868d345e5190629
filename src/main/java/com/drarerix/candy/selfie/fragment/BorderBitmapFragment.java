package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Border tool for the picture that EditActivity frames on a 642×642 transparent canvas: an outline
 * of the picked colour and the slider's width around the picture's opaque shape, the picture on top.
 * Done pushes the whole canvas.
 */
public class BorderBitmapFragment extends BorderFragment {

    /** The canvas tinted (its alpha kept) and grown by the width (stamped along a circle of that radius), under the picture. */
    @Override
    public Bitmap drawBorder(int width) {
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // SRC_IN keeps each pixel's alpha and swaps its colour for the picked one, giving a solid
        // silhouette.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // This draws 36 silhouettes, 10 degrees apart (π/18 each), on a circle of the given
        // radius. With width 20, copy 0 sits at (20, 0) and copy 9 at (0, 20).
        for (int i = 0; i < 36; i++) {
            double angle = Math.PI * i / 18;
            canvas.drawBitmap(sourceBitmap, (float) (width * Math.cos(angle)), (float) (width * Math.sin(angle)), paint);
        }
        // The untinted picture is drawn last, so only the silhouette's rim shows around it.
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        return result;
    }
}
