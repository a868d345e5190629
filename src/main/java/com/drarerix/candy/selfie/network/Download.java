package com.drarerix.candy.selfie.network;

import com.drarerix.candy.selfie.ads.model.Ads;

import java.util.ArrayList;
import java.util.List;

/** Fetches the house-ads list. The house-ad server is not reachable from this build, so the list is empty ("no ad"). */
public class Download {

    public interface AdsCallback {
        void onAdsLoaded(List<Ads> ads);
    }

    public static void downAdsFile(AdsCallback callback) {
        callback.onAdsLoaded(new ArrayList<>());
    }
}
