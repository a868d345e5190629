package app.cut;

import android.view.View;

import com.drarerix.candy.selfie.activity.CutActivity;

/** The back button of the cut screen: the same as the system back. */
public class BackClickListener implements View.OnClickListener {
    private final CutActivity activity;

    public BackClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Going through the activity's back handling keeps this button identical to the system
        // back.
        activity.onBackPressed();
    }
}
