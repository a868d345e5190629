package ads.ui;

import com.google.android.gms.ads.VideoController;

/** Video events of the fragment's native ad; the fragment does not react to any of them. */
public class AdVideoCallbacks extends VideoController.VideoLifecycleCallbacks {
    public final AdsFragment fragment;

    /**
     * Nothing is overridden, so every video event falls to the base class's empty handlers.
     */
    public AdVideoCallbacks(AdsFragment fragment) {
        this.fragment = fragment;
    }
}
