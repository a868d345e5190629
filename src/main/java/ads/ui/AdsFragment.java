/*
 * Fragment that hosts one ad slot, inflates the layout that holds banner, Google native and
 * Facebook native views, and starts loading an ad into it. onCreateView stores the key views in
 * public fields and only then starts a load, because AdDisplayer and AdsDownloadCallback fill
 * those fields' views later. The fromLocal flag chooses between the downloaded ad file and the ad
 * network loader, and bindAd fills the same native layout from an Ads model with Glide. Taps on
 * such a house ad go to openAd, which opens either a plain link or a store page.
 */
package ads.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.drarerix.candy.selfie.ads.model.Ads;
import com.drarerix.candy.selfie.network.Download;

import ads.loader.AdListenerWrapper;
import photo.ads.lib.core.helper.AdLoader;
import ads.loader.AdsConfig;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class AdsFragment extends BaseFragment {
    /**
     * Set in onCreate from getActivity(); AdDisplayer uses it as the context for the
     * AdChoicesView.
     */
    public FragmentActivity activity;
    public FrameLayout bannerAdContainer;
    /**
     * true loads ads from the downloaded file instead of an ad network; must be set before
     * onCreateView runs.
     */
    public boolean fromLocal = false;
    /**
     * 0 means the default ads_fragment layout; any other value must be a layout with the same view
     * ids.
     */
    public int layoutId = 0;
    /**
     * 0 means no background override, so a fully transparent colour cannot be requested through
     * this field.
     */
    public int backgroundColor = 0;
    public MediaView mediaView;
    public View nativeAdsContainer;
    public View rootView;
    public UnifiedNativeAdView unifiedAdView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
    }

    /**
     * With no package name the ad's link is opened as is; with one, the store app page is tried
     * first.
     */
    public void openAd(final Ads ads, View view) {
        if (ads.getPackageName() == null || ads.getPackageName().isEmpty()) {
            String link = ads.getLink();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(link));
            // A link that no activity can handle is ignored.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return;
        }
        String packageName = ads.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent marketIntent = new Intent("android.intent.action.VIEW", uri);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int layoutRes = this.layoutId;
        if (layoutRes == 0) {
            layoutRes = R.layout.ads_fragment;
        }
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = layoutInflater.inflate(layoutRes, viewGroup, false);
        this.nativeAdsContainer = view.findViewById(R.id.fmlNativeAds);
        this.bannerAdContainer = (FrameLayout) view.findViewById(R.id.bannerAds);
        this.rootView = view.findViewById(R.id.rootView);
        this.unifiedAdView = (UnifiedNativeAdView) view.findViewById(R.id.tnaRoot);
        // The Facebook media view is looked up inside rootView, so rootView must be found first.
        this.mediaView = (MediaView) this.rootView.findViewById(R.id.native_ad_media);
        int color = this.backgroundColor;
        if (color != 0) {
            this.rootView.setBackgroundColor(color);
        }
        // The view fields above are all assigned before either load path starts, because the
        // results are written into those views.
        if (this.fromLocal) {
            Download.downAdsFile(new AdsDownloadCallback(this));
        } else {
            Context context = getContext();
            AdDisplayer adDisplayer = new AdDisplayer(this);
            // Use the first configured ad type when one is set, else the default "am"
            if (AdsConfig.getInstance().hasAdTypes()) {
                // Only the first ad type is used, and the displayer is wrapped with the context
                // before it is passed on.
                AdLoader.load(context, AdsConfig.getInstance().adTypes.get(0), new AdListenerWrapper(adDisplayer, context));
            } else {
                // The "am" path passes the displayer directly, without the wrapper.
                AdLoader.load(context, "am", adDisplayer);
            }
        }
        return view;
    }

    /**
     * Shows the native container with a house ad's icon, cover, name, description and action text;
     * images load asynchronously through Glide.
     */
    public void bindAd(Ads ads) {
        this.nativeAdsContainer.setVisibility(0);
        RoundedImageView iconView = (RoundedImageView) this.rootView.findViewById(R.id.ad_app_icon);
        TextView headlineView = (TextView) this.rootView.findViewById(R.id.ad_headline);
        TextView bodyView = (TextView) this.rootView.findViewById(R.id.ad_body);
        ImageView imageView = (ImageView) this.rootView.findViewById(R.id.imvCover);
        Button button = (Button) this.rootView.findViewById(R.id.ad_call_to_action);
        // The button does not handle the tap itself; the click listener is set on unifiedAdView.
        button.setClickable(false);
        // Optional in the layout, so it is hidden only when present.
        View advertiserView = this.rootView.findViewById(R.id.advertiserView);
        if (advertiserView != null) {
            advertiserView.setVisibility(8);
        }
        iconView.setBackgroundColor(0);
        TextView sponsorView = (TextView) this.rootView.findViewById(R.id.ad_sponsor);
        Glide.with(getContext()).load(ads.getIconLink()).into(iconView);
        Glide.with(getContext()).load(ads.getCoverLink()).centerCrop().into(imageView);
        headlineView.setText(ads.getAppName());
        bodyView.setText(ads.getDescription());
        button.setText(ads.getActionText());
        imageView.setVisibility(0);
        sponsorView.setVisibility(0);
        // Each call replaces the previous listener, so a tap always opens the ad bound most
        // recently.
        this.unifiedAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdsFragment.this.openAd(ads, view);
            }
        });
    }
}
