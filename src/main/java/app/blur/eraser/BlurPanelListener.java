/*
 * Passes each value of the blur slider straight to the fragment's blur view as its new blur
 * amount.
 */
package app.blur.eraser;

import app.editor.CutBlurFragment;

/** The blur slider of the blur screen. */
public class BlurPanelListener implements CutBlurFragment.BlurListener {
    private final BlurEraserFragment fragment;

    public BlurPanelListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBlurChanged(int n) {
        fragment.blurView.setBlur(n);
    }
}
