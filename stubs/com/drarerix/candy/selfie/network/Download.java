package com.drarerix.candy.selfie.network;

import com.drarerix.candy.selfie.ads.model.Ads;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the app's house-ad server, which cannot be reached from this build: its list is empty ("no ad").
/** Fetches the house-ads list. */
public class Download {

    public interface AdsCallback {
        void onAdsLoaded(List<Ads> ads);
    }

    public static void downAdsFile(AdsCallback callback) {
        callback.onAdsLoaded(new ArrayList<>());
    }
}
