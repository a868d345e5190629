package ads.loader;

/** Receives the ad an ad loader delivers, or is asked to fall back to the house ads when none comes. */
public interface AdLoadListener {
    /**
     * Called when no network delivered an ad; the implementer falls back to the house ads.
     */
    void loadAds();

    void onAdLoaded(Object ad);
}
