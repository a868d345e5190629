/*
 * Records on the cut screen that its mask was edited, by setting maskApplied on every eraser
 * change; nothing here clears it again.
 */
package app.cut;

import com.drarerix.candy.selfie.activity.CutActivity;

import app.blur.eraser.EraserView;

/** Notes that the cut's mask has been edited. */
public class CutEraserListener implements EraserView.EraserChangeListener {
    private final CutActivity activity;

    public CutEraserListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEraserChanged() {
        activity.maskApplied = true;
    }
}
