/*
 * Puts a loaded ad object into the views of an AdsFragment and picks the layout from the ad's
 * runtime type. A Google AdView goes into the banner container, a Google UnifiedNativeAd is bound
 * to the fragment's UnifiedNativeAdView, and a Facebook NativeAd fills the same native layout
 * through Facebook's interaction registration. Each branch first sets which of the three
 * containers is visible, then fills and registers the asset views. The fragment's view fields are
 * dereferenced without checks, so onAdLoaded must only run after the fragment's onCreateView has
 * assigned them.
 */
package ads.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.drarerix.candy.selfie.network.Download;

import ads.loader.AdLoadListener;

import java.util.ArrayList;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Listener handed to the ad loaders; every view it touches comes from the single fragment passed
 * in.
 */
public class AdDisplayer implements AdLoadListener {
    /**
     * The fragment whose view fields are read and changed on each load; AdsDownloadCallback and
     * the video and hierarchy listeners get the same instance.
     */
    public final AdsFragment fragment;

    public AdDisplayer(AdsFragment adsFragment) {
        this.fragment = adsFragment;
    }

    @Override
    public void loadAds() {
        // Does no loading itself: it hands a callback bound to the same fragment to
        // Download.downAdsFile.
        Download.downAdsFile(new AdsDownloadCallback(this.fragment));
    }

    @Override
    public void onAdLoaded(Object loadedAd) {
        // A null ad, or an object of any other type, leaves every view as it was.
        if (loadedAd != null) {
            if (loadedAd instanceof AdView) {
                AdView adView = (AdView) loadedAd;
                // A View can have only one parent, so adding an AdView that is still attached
                // elsewhere would throw; it is detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // 0 is View.VISIBLE and 8 is View.GONE: only the banner container takes space, and
                // the native container and Facebook media view are removed from layout.
                this.fragment.bannerAdContainer.setVisibility(0);
                this.fragment.nativeAdsContainer.setVisibility(8);
                this.fragment.mediaView.setVisibility(8);
                this.fragment.bannerAdContainer.addView(adView);
                // The request is made after the view is attached, with a default AdRequest that
                // has no extra targeting.
                adView.loadAd(new AdRequest.Builder().build());
            } else if (loadedAd instanceof UnifiedNativeAd) {
                this.fragment.bannerAdContainer.setVisibility(8);
                this.fragment.nativeAdsContainer.setVisibility(0);
                // The Google native layout uses its own MediaView, so the Facebook media view is
                // hidden here.
                this.fragment.mediaView.setVisibility(8);
                UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) loadedAd;
                UnifiedNativeAdView unifiedAdView = this.fragment.unifiedAdView;
                View rootView = this.fragment.rootView;
                // Video events from this ad are reported to callbacks bound to the fragment.
                unifiedNativeAd.getVideoController().setVideoLifecycleCallbacks(new AdVideoCallbacks(this.fragment));
                MediaView adMediaView = (MediaView) rootView.findViewById(R.id.ad_media);
                unifiedAdView.setMediaView(adMediaView);
                // The media view's child additions and removals are reported to a listener bound
                // to the fragment.
                adMediaView.setOnHierarchyChangeListener(new MediaHierarchyListener(this.fragment));
                // Headline, body, call-to-action and icon are looked up in rootView, while price,
                // store, stars and advertiser are looked up only inside unifiedAdView, so a layout
                // may lack those four and they are null-checked below.
                unifiedAdView.setHeadlineView(rootView.findViewById(R.id.ad_headline));
                unifiedAdView.setBodyView(rootView.findViewById(R.id.ad_body));
                unifiedAdView.setCallToActionView(rootView.findViewById(R.id.ad_call_to_action));
                unifiedAdView.setIconView(rootView.findViewById(R.id.ad_app_icon));
                unifiedAdView.setPriceView(unifiedAdView.findViewById(R.id.ad_price));
                unifiedAdView.setStoreView(unifiedAdView.findViewById(R.id.ad_store));
                unifiedAdView.setStarRatingView(unifiedAdView.findViewById(R.id.ad_stars));
                unifiedAdView.setAdvertiserView(unifiedAdView.findViewById(R.id.ad_advertiser));
                // Headline, body and call-to-action are cast and filled without checks, so the
                // layout must provide a TextView, TextView and Button for them.
                TextView headlineView = (TextView) unifiedAdView.getHeadlineView();
                headlineView.setText(unifiedNativeAd.getHeadline());
                TextView bodyView = (TextView) unifiedAdView.getBodyView();
                bodyView.setText(unifiedNativeAd.getBody());
                Button callToActionView = (Button) unifiedAdView.getCallToActionView();
                callToActionView.setText(unifiedNativeAd.getCallToAction());
                // A missing icon asset hides the icon view instead of leaving the previous ad's
                // drawable on screen.
                if (unifiedNativeAd.getIcon() == null) {
                    unifiedAdView.getIconView().setVisibility(8);
                } else {
                    ((ImageView) unifiedAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    unifiedAdView.getIconView().setVisibility(0);
                }
                // Each optional view follows the same rule: skipped when the layout lacks it,
                // hidden when the ad has no such asset, otherwise shown with the value.
                if (unifiedAdView.getPriceView() != null) {
                    if (unifiedNativeAd.getPrice() == null) {
                        unifiedAdView.getPriceView().setVisibility(8);
                    } else {
                        unifiedAdView.getPriceView().setVisibility(0);
                        ((TextView) unifiedAdView.getPriceView()).setText(unifiedNativeAd.getPrice());
                    }
                }
                if (unifiedAdView.getStoreView() != null) {
                    if (unifiedNativeAd.getStore() == null) {
                        unifiedAdView.getStoreView().setVisibility(8);
                    } else {
                        unifiedAdView.getStoreView().setVisibility(0);
                        ((TextView) unifiedAdView.getStoreView()).setText(unifiedNativeAd.getStore());
                    }
                }
                if (unifiedAdView.getStarRatingView() != null) {
                    if (unifiedNativeAd.getStarRating() == null) {
                        unifiedAdView.getStarRatingView().setVisibility(8);
                    } else {
                        ((RatingBar) unifiedAdView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                        unifiedAdView.getStarRatingView().setVisibility(0);
                    }
                }
                if (unifiedAdView.getAdvertiserView() != null) {
                    if (unifiedNativeAd.getAdvertiser() == null) {
                        unifiedAdView.getAdvertiserView().setVisibility(8);
                    } else {
                        ((TextView) unifiedAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                        unifiedAdView.getAdvertiserView().setVisibility(0);
                    }
                }
                // Called last, after every asset view has been assigned and filled, so the
                // registration covers all of them.
                unifiedAdView.setNativeAd(unifiedNativeAd);
            } else if (loadedAd instanceof NativeAd) {
                this.fragment.bannerAdContainer.setVisibility(8);
                this.fragment.nativeAdsContainer.setVisibility(0);
                // Unlike the Google branch, the Facebook media view is made visible because this
                // ad draws its media there.
                this.fragment.mediaView.setVisibility(0);
                NativeAd nativeAd = (NativeAd) loadedAd;
                // The Google media view from this layout is kept only so it can be hidden below.
                FrameLayout frameLayout = (MediaView) this.fragment.rootView.findViewById(R.id.ad_media);
                RoundedImageView iconView = (RoundedImageView) this.fragment.rootView.findViewById(R.id.ad_app_icon);
                TextView headlineView = (TextView) this.fragment.rootView.findViewById(R.id.ad_headline);
                TextView bodyView = (TextView) this.fragment.rootView.findViewById(R.id.ad_body);
                TextView sponsorView = (TextView) this.fragment.rootView.findViewById(R.id.ad_sponsor);
                View starsView = this.fragment.rootView.findViewById(R.id.ad_stars);
                Button button = (Button) this.fragment.rootView.findViewById(R.id.ad_call_to_action);
                LinearLayout linearLayout = (LinearLayout) this.fragment.rootView.findViewById(R.id.ad_choices_container);
                TextView advertiserView = (TextView) this.fragment.rootView.findViewById(R.id.ad_advertiser);
                ImageView imageView = (ImageView) this.fragment.rootView.findViewById(R.id.imvCover);
                linearLayout.setVisibility(0);
                // The headline slot shows the advertiser name, and the advertiser slot later gets
                // the social context text.
                headlineView.setText(nativeAd.getAdvertiserName());
                bodyView.setText(nativeAd.getAdBodyText());
                // Colour 0 is fully transparent, clearing any background behind the icon.
                iconView.setBackgroundColor(0);
                // Views registered as tap targets: icon, headline, media view, plus the
                // call-to-action button when the layout has one.
                ArrayList<View> clickableViews = new ArrayList<>();
                clickableViews.add(iconView);
                clickableViews.add(headlineView);
                clickableViews.add(this.fragment.mediaView);
                if (button != null) {
                    // 4 is View.INVISIBLE, so a missing call to action hides the button but keeps
                    // its space in the layout.
                    button.setVisibility(nativeAd.hasCallToAction() ? 0 : 4);
                    button.setText(nativeAd.getAdCallToAction());
                    clickableViews.add(button);
                }
                sponsorView.setText(nativeAd.getSponsoredTranslation());
                // Cleared first so repeated loads do not stack several AdChoicesView children in
                // the container.
                linearLayout.removeAllViews();
                linearLayout.addView(new AdChoicesView(this.fragment.activity, nativeAd, true), 0);
                advertiserView.setText(nativeAd.getAdSocialContext());
                // Hides the Google media view, the cover image and the stars, which this ad type
                // does not fill, and shows the sponsored label.
                frameLayout.setVisibility(8);
                imageView.setVisibility(8);
                sponsorView.setVisibility(0);
                starsView.setVisibility(8);
                // Binds the whole native container to this ad, with the media view, the icon view
                // and the listed clickable views.
                nativeAd.registerViewForInteraction(this.fragment.nativeAdsContainer, this.fragment.mediaView, iconView, clickableViews);
            }
        }
    }
}
