/*
 * Forwards the cut screen's redo button to its mask view, which does the redo itself; the listener
 * keeps no state of its own.
 */
package app.cut;

import android.view.View;

import com.drarerix.candy.selfie.activity.CutActivity;

/** Redo of the cut screen's eraser. */
public class RedoClickListener implements View.OnClickListener {
    private final CutActivity activity;

    public RedoClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.maskView.redo();
    }
}
