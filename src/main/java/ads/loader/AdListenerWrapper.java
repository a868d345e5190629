package ads.loader;

import android.content.Context;

import photo.ads.lib.core.helper.AdLoader;

/** Forwards a delivered ad; when a network has none, tries the next configured type, then the house ads. */
public class AdListenerWrapper implements AdLoadListener {
    private final AdLoadListener listener;
    private final Context context;
    /**
     * Index 0 is the type the first load used; each miss moves on to the next one.
     */
    private int typeIndex = 0;

    public AdListenerWrapper(AdLoadListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void loadAds() {
        // Reached when a network had no ad. The index is never reset, so once past the last type
        // every later miss goes straight to the house ads.
        typeIndex++;
        if (typeIndex < AdsConfig.getInstance().adTypes.size()) {
            AdLoader.load(context, AdsConfig.getInstance().adTypes.get(typeIndex), this);
        } else {
            listener.loadAds();
        }
    }

    @Override
    public void onAdLoaded(Object ad) {
        listener.onAdLoaded(ad);
    }
}
