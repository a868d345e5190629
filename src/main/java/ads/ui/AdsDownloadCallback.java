package ads.ui;

import com.drarerix.candy.selfie.ads.model.Ads;
import com.drarerix.candy.selfie.network.Download;

import java.util.List;
import java.util.Random;

/** Shows one house ad, picked at random, in the fragment once the list is downloaded. */
public class AdsDownloadCallback implements Download.AdsCallback {
    private final AdsFragment fragment;

    public AdsDownloadCallback(AdsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdsLoaded(List<Ads> ads) {
        // An empty list shows nothing, and bindAd is not called.
        if (!ads.isEmpty()) {
            // nextInt(size) gives 0..size-1, so any item can be picked.
            fragment.bindAd(ads.get(new Random().nextInt(ads.size())));
        }
    }
}
