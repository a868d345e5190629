// Stand-in for GPUImage's colour blend (see GPUImage): hue and saturation of the second image,
// luminosity and alpha of the first, drawn on a Canvas.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {

    @Override
    public Bitmap apply(Bitmap image) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint blend = new Paint();
        blend.setBlendMode(BlendMode.COLOR);
        // Unscaled here; the library stretches it over the image.
        canvas.drawBitmap(secondBitmap, 0, 0, blend);
        // the first image's alpha is kept
        Paint keepAlpha = new Paint();
        keepAlpha.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(image, 0, 0, keepAlpha);
        return result;
    }
}
