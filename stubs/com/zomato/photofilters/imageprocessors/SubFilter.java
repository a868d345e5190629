// Stand-in for Zomato photo filters' SubFilter (the library is not served and works through a
// native library): one step of a filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}
