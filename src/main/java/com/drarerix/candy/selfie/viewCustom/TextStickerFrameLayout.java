package com.drarerix.candy.selfie.viewCustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The layer that holds the sticker views over the photo. */
public class TextStickerFrameLayout extends FrameLayout {
    /**
     * Adds nothing to FrameLayout. Only the layout-inflation constructor exists.
     */
    public TextStickerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
