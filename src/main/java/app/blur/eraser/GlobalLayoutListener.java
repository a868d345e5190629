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
        BlurEraserFragment f = fragment;
        if (f.hasLoaded || f.editorLayout.getHeight() == 0) {
            return;
        }
        f.hasLoaded = true;
        f.contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        f.transformMatrix = EditorUtils.fitCenterMatrix(f.sourceBitmap, f.editorLayout.getWidth(), f.editorLayout.getHeight());
        f.blurView.setupMatrix(f.transformMatrix);
    }
}
