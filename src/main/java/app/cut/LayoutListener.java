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
        CutActivity a = activity;
        if (!a.fitPending || a.container.getHeight() == 0) {
            return;
        }
        a.fitPending = false;
        a.applyHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        a.screenWidth = a.container.getWidth();
        a.screenHeight = a.container.getHeight();
        a.scale = Math.min((float) a.screenWidth / a.imageWidth, (float) a.screenHeight / a.imageHeight);
        a.translateX = (a.screenWidth - a.imageWidth * a.scale) / 2;
        a.translateY = (a.screenHeight - a.imageHeight) / 2f;
        a.resetMatrix();
        for (int i = 0; i < a.container.getChildCount(); i++) {
            a.container.getChildAt(i).invalidate();
        }
    }
}
