/*
 * Routes the cut screen's brush panel events to its mask view. Mode, size, hardness and undo are
 * passed straight to that view.
 */
package app.cut;

import com.drarerix.candy.selfie.activity.CutActivity;

import app.editor.CutEraserFragment;

/** The brush panel of the cut screen, passed on to its eraser view. */
public class CutSizeListener implements CutEraserFragment.EraserListener {
    private final CutActivity activity;

    public CutSizeListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        // Done reuses the save button's click handler, so it follows exactly the save path.
        activity.saveButton.performClick();
    }

    @Override
    public void onRedraw() {
        // Redraw and eraser differ only in setRestore: true here, false in onEraserSelected.
        activity.maskView.setRestore(true);
    }

    /** True when erase/redraw is picked, false for zoom. */
    @Override
    public void onZoomToggled(boolean drawing) {
        activity.maskView.isZoom = !drawing;
    }

    @Override
    public void onSizeChanged(int size) {
        activity.maskView.setStrokeWidth(size);
        // applyBrushPreview gets 0 together with the size value and 1 together with the hardness
        // value.
        CutActivity.applyBrushPreview(activity, 0, size);
    }

    @Override
    public void onUndo() {
        activity.maskView.undo();
    }

    @Override
    public void onEraserSelected() {
        activity.maskView.setRestore(false);
    }

    @Override
    public void onHardnessChanged(int hardness) {
        activity.maskView.setBlurRadius(hardness);
        CutActivity.applyBrushPreview(activity, 1, hardness);
    }
}
