// Stand-in for GPUImage's two-input filter (see GPUImage): holds the second image. The bitmap is
// read when the filter is applied, as the real filter uploads it on the next draw.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    protected Bitmap secondBitmap;

    public void setBitmap(Bitmap bitmap) {
        // Library ignores recycled bitmaps.
        this.secondBitmap = bitmap;
    }
}
