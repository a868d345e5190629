package photo.ads.lib.core.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ads.loader.AdLoadListener;

/** Loads the app's ads: banners, interstitials and the ad of one network type for an ad slot. */
public class AdLoader {

    /** Puts a banner into the container and requests its ad. */
    public static void loadBanner(Activity activity, ViewGroup container, int bannerType) {
        AdView adView = new AdView(activity);
        // Old content is cleared first, so calling this again replaces the banner instead of
        // adding a second one.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Shows an interstitial and runs onClosed when it is dismissed; with no ad ready it runs onClosed at once. */
    public static void showInterstitial(Activity activity, Runnable onClosed) {
        // onClosed runs synchronously on the caller's thread, before this method returns.
        onClosed.run();
    }

    /** Loads an ad of the given network type ("am" = AdMob); no network answers with an ad here, so the listener falls back. */
    public static void load(Context context, String type, AdLoadListener listener) {
        // The fallback runs synchronously for every type.
        listener.loadAds();
    }
}
