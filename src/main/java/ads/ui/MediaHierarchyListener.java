package ads.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Lets an image added to the ad's media view keep its aspect ratio. */
public class MediaHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final AdsFragment fragment;

    public MediaHierarchyListener(AdsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Only images are changed; other children are left as they were added.
        if (child instanceof ImageView) {
            ((ImageView) child).setAdjustViewBounds(true);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
