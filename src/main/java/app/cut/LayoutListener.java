/*
 * Fits the image into the cut screen on the first layout pass that happens while a fit is pending
 * and the container has a nonzero height. It computes the scale and offsets from the container and
 * image sizes, rebuilds the matrix and redraws the container's children.
 */
package app.cut;

import android.view.ViewTreeObserver;

import com.drarerix.candy.selfie.activity.CutActivity;

/** Once the screen is laid out, fits the image into the editor area and sets the display matrix. */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final CutActivity activity;

    public LayoutListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (!activity.fitPending || activity.container.getHeight() == 0) {
            return;
        }
        activity.fitPending = false;
        // Removing itself from applyHeader's observer stops later layout passes from refitting.
        activity.applyHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.screenWidth = activity.container.getWidth();
        activity.screenHeight = activity.container.getHeight();
        // The smaller ratio fits the whole image. A 1080x1920 container with a 2000x1000 image
        // gives min(0.54, 1.92) = 0.54 and translateX = 0.
        activity.scale = Math.min((float) activity.screenWidth / activity.imageWidth, (float) activity.screenHeight / activity.imageHeight);
        activity.translateX = (activity.screenWidth - activity.imageWidth * activity.scale) / 2;
        activity.translateY = (activity.screenHeight - activity.imageHeight) / 2f;
        activity.resetMatrix();
        for (int i = 0; i < activity.container.getChildCount(); i++) {
            activity.container.getChildAt(i).invalidate();
        }
    }
}
