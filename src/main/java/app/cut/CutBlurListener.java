package app.cut;

import com.drarerix.candy.selfie.activity.CutActivity;

import app.editor.CutBlurFragment;

/** The edge slider of the cut screen: feathers the cut's edge. */
public class CutBlurListener implements CutBlurFragment.BlurListener {
    private final CutActivity activity;

    public CutBlurListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlurChanged(int n) {
        // The slider value is passed on unchanged; any range limit comes from the slider itself.
        activity.blurView.setBlur(n);
    }
}
