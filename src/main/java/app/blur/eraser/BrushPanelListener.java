package app.blur.eraser;

import app.editor.CutEraserFragment;

/** The brush panel of the blur/colour-splash screen, passed on to its drawing view. */
public class BrushPanelListener implements CutEraserFragment.EraserListener {
    private final BlurEraserFragment fragment;

    public BrushPanelListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDone() {
        // Goes through the save button so its once-only guard applies.
        fragment.btnSave.performClick();
    }

    /** Redraw puts the effect back. */
    @Override
    public void onRedraw() {
        fragment.blurView.setRestore(false);
    }

    /** True when erase/redraw is picked, false for zoom. */
    @Override
    public void onZoomToggled(boolean drawing) {
        // Drawing true turns zoom off; false turns it on.
        fragment.blurView.isZoom = !drawing;
    }

    @Override
    public void onSizeChanged(int size) {
        fragment.blurView.setStrokeWidth(size);
        // 0 marks a size change; 1 (below) marks a hardness change.
        BlurEraserFragment.updatePreviewBitmap(fragment, 0, size);
    }

    @Override
    public void onUndo() {
        fragment.blurView.undo();
    }

    /** The eraser takes the effect away, bringing the photo back. */
    @Override
    public void onEraserSelected() {
        fragment.blurView.setRestore(true);
    }

    @Override
    public void onHardnessChanged(int hardness) {
        // The hardness slider value is stored as the view's blur radius.
        fragment.blurView.setBlurRadius(hardness);
        BlurEraserFragment.updatePreviewBitmap(fragment, 1, hardness);
    }
}
