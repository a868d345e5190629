/*
 * Sends the blur view's result bitmap to the fragment's result listener on the first click; the
 * isSaving flag makes later clicks do nothing.
 */
package app.blur.eraser;

import android.view.View;

/** Hands the finished photo to the result listener, once. */
public class SaveClickListener implements View.OnClickListener {
    private final BlurEraserFragment fragment;

    public SaveClickListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.isSaving) {
            fragment.isSaving = true;
            fragment.resultListener.onResult(fragment.blurView.getResultBitmap());
        }
    }
}
