/*
 * Loads an Audience Network native ad and shows it in the compact banner layout. loadAd creates
 * the ad, keeps it in a field and attaches a listener before loading. bindAd reads the same field
 * and proceeds only once the ad reports that it is loaded. It then fills a
 * NativeBannerAdViewHolder, attaches the icon and AdChoices views, and places the result in the
 * container.
 */
package unnamed;

import android.text.TextUtils;
import android.view.ViewGroup;

class AudienceNetworkNativeBannerLoader extends NativeAdLoaderBase {
    /**
     * Assigned in loadAd before the load finishes, so bindAd checks isAdLoaded as well as null.
     */
    private AudienceNetworkNativeAd ad;

    @Override
    void loadAd() {
        // No unit id means an immediate failure callback, and no ad object is created.
        if (TextUtils.isEmpty(getAdUnitId())) {
            onLoadFailed();
            return;
        }

        ad = new AudienceNetworkNativeAd(getContext(), getAdUnitId());
        AudienceNetworkNativeBannerListener audienceNetworkBannerListener = new AudienceNetworkNativeBannerListener(this);
        ad.setAdListener(audienceNetworkBannerListener);
        ad.loadAd();
    }

    @Override
    void bindAd() {
        if (ad == null || !ad.isAdLoaded()) {
            return;
        }

        final AudienceNetworkNativeAdView adView = new AudienceNetworkNativeAdView(getContext());

        NativeBannerAdViewHolder holder = new NativeBannerAdViewHolder(getContext(), adView, getLayoutId());

        // Add the AdChoices icon
        AdChoicesBadge adChoicesView = new AdChoicesBadge(getContext());
        // Clearing before adding keeps at most one badge in the container.
        holder.adChoicesContainer.removeAllViews();
        holder.adChoicesContainer.addView(adChoicesView);

        holder.headlineView.setText(ad.getHeadline());
        holder.bodyView.setText(ad.getBody());
        holder.setSecondaryText(ad.getSocialContext());
        holder.callToActionView.setText(ad.getCallToAction());

        // Create native UI using the ad metadata.
        AudienceNetworkIconView audienceNetworkIconView = new AudienceNetworkIconView(getContext());
        // The icon view fills iconContainer in both dimensions.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.iconContainer.addView(audienceNetworkIconView, layoutParams);


        // Add the AdChoices icon
        adChoicesView = new AdChoicesBadge(getContext(), ad);
        holder.adChoicesContainer.removeAllViews();
        holder.adChoicesContainer.addView(adChoicesView);

        adView.setHeadlineView(holder.headlineView);
        adView.setBodyView(holder.bodyView);
        adView.setSocialContextView(holder.secondaryTextView);
        adView.setCallToActionView(holder.callToActionView);
        adView.setIconView(audienceNetworkIconView);
        adView.setNativeAd(ad);

        // The ad view joins the container first, and the holder's root view is added inside it
        // afterward.
        getContainer().removeAllViews();
        getContainer().addView(adView);
        adView.addView(holder.rootView);
    }
}
