// Stand-in for Facebook Audience Network's NativeAd (the SDK is not served here). No network is reachable, so an
// ad never loads: its texts stay null and it has no call to action.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    public String getAdvertiserName() { return null; }
    public String getAdBodyText() { return null; }
    public boolean hasCallToAction() { return false; }
    public String getAdCallToAction() { return null; }
    public String getSponsoredTranslation() { return null; }
    public String getAdSocialContext() { return null; }

    /** Would make the given views open the ad on a tap; without an ad there is nothing to open. */
    public void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
    }
}
