package app.blur.eraser;

import android.view.View;

/** Switches between the edit and the photo without the effect. */
public class ToggleClickListener implements View.OnClickListener {
    private final BlurEraserFragment fragment;

    public ToggleClickListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Each tap flips the flag and redraws at once, so a second tap brings the edit back.
        fragment.blurView.showOriginal = !fragment.blurView.showOriginal;
        fragment.blurView.invalidate();
    }
}
