package photo.ads.lib.core.module.extra.support;

import android.app.Activity;

/** Ad manager of an activity; the app only creates it. */
public class AdManager {
    /**
     * This is the activity the manager was created for.
     */
    public final Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
    }
}
