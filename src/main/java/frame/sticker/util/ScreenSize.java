package frame.sticker.util;

import android.content.res.Resources;

/** Screen size in pixels, used to size grid cells. */
public class ScreenSize {
    /**
     * This is read once when the class loads, so a later rotation does not update it.
     */
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
}
