package com.drarerix.candy.selfie.viewCustom.ucrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Crop area: the photo (pan and pinch zoom) under the crop frame overlay; it fills its parent unless given other layout params. */
public class UCropView extends FrameLayout {
    /**
     * Both children take the aspect ratio separately. They must be given the same value for the
     * frame to match the photo's fit.
     */
    public GestureCropImageView cropImageView;
    public OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // A parent that adds this view with its own params replaces these.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The overlay is added last so it draws over the photo. It does not take touches, so they
        // reach the photo.
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
