/*
 * Forwards the cut screen's undo button to its mask view, which does the undo itself; the listener
 * keeps no state of its own.
 */
package app.cut;

import android.view.View;

import com.drarerix.candy.selfie.activity.CutActivity;

/** Undo of the cut screen's eraser. */
public class UndoClickListener implements View.OnClickListener {
    private final CutActivity activity;

    public UndoClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.maskView.undo();
    }
}
