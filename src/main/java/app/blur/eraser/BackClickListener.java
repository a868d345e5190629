package app.blur.eraser;

import android.view.View;

/** The back button: the same as the system back, which asks before discarding. */
public class BackClickListener implements View.OnClickListener {
    private final BlurEraserFragment fragment;

    public BackClickListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Goes through the activity's back handling instead of closing the fragment, so both back
        // paths behave the same.
        fragment.getActivity().onBackPressed();
    }
}
