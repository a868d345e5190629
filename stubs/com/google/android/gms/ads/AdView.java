// Stand-in for Google Mobile Ads' AdView (play-services-ads is not served here): a banner slot that never fills ("no ad").
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /** No ad network is reachable, so the request is answered with no ad and the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
