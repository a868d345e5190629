/*
 * Mirrors undo and redo availability onto the blur screen's buttons. Each callback enables or
 * disables one button, and shows that button's mask only while the button is disabled.
 */
package app.blur.eraser;

import android.view.View;

/** Enables the undo/redo buttons of the blur screen; their masks cover them while disabled. */
public class UndoStateListener implements app.util.UndoStateListener {
    private final BlurEraserFragment fragment;

    public UndoStateListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUndoStateChanged(boolean enable) {
        fragment.undoButton.setEnabled(enable);
        // When enabled, the mask is hidden with INVISIBLE; when disabled, it is shown over the
        // button.
        fragment.maskUndoView.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onRedoStateChanged(boolean enable) {
        fragment.redoButton.setEnabled(enable);
        fragment.maskRedoView.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
    }
}
