/*
 * Computes the photo's matrix from the source bitmap and the editor area's size on the first
 * layout where that area has a height, stores it on the fragment and applies it to the blur view.
 */
package app.blur.eraser;

import android.view.ViewTreeObserver;

import d.v.EditorUtils;

/** Once laid out, fits the photo into the editor area. */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final BlurEraserFragment fragment;

    public GlobalLayoutListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // A zero height keeps the listener registered until a measured layout arrives.
        if (fragment.hasLoaded || fragment.editorLayout.getHeight() == 0) {
            return;
        }
        fragment.hasLoaded = true;
        fragment.contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.transformMatrix = EditorUtils.fitCenterMatrix(fragment.sourceBitmap, fragment.editorLayout.getWidth(), fragment.editorLayout.getHeight());
        fragment.blurView.setupMatrix(fragment.transformMatrix);
    }
}
