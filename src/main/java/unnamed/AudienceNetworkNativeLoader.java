/*
 * Loads an Audience Network native ad and shows it in the full native layout with icon and media
 * views. loadAd stores the ad in nativeAd and starts loading with AudienceNetworkNativeListener
 * attached. bindAd uses that field only after isAdLoaded is true. It then builds a
 * NativeAdViewHolder, fills its text, icon, media and AdChoices views, registers them with an
 * AudienceNetworkNativeAdView, and puts that view in the container.
 */
package unnamed;

import android.text.TextUtils;
import android.view.ViewGroup;

class AudienceNetworkNativeLoader extends NativeAdLoader {
    /**
     * Set as soon as loadAd runs, not when loading ends, which is why bindAd also asks isAdLoaded.
     */
    private AudienceNetworkNativeAd nativeAd;

    @Override
    void loadAd() {
        // An empty unit id short-circuits to onLoadFailed with no ad object made.
        if (TextUtils.isEmpty(getAdUnitId())) {
            onLoadFailed();
            return;
        }

        nativeAd = new AudienceNetworkNativeAd(getContext(), getAdUnitId());
        AudienceNetworkNativeListener audienceNetworkNativeListener = new AudienceNetworkNativeListener(this);
        nativeAd.setAdListener(audienceNetworkNativeListener);
        nativeAd.loadAd();
    }

    @Override
    void bindAd() {
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }

        final AudienceNetworkNativeAdView adView = new AudienceNetworkNativeAdView(getContext());

        NativeAdViewHolder holder = new NativeAdViewHolder(getContext(), adView, getLayoutId());

        // Add the AdChoices icon
        AdChoicesBadge adChoicesView = new AdChoicesBadge(getContext());
        // The container is emptied first so that it holds only this badge.
        holder.adChoicesContainer.removeAllViews();
        holder.adChoicesContainer.addView(adChoicesView);

        holder.headlineView.setText(nativeAd.getHeadline());
        holder.bodyView.setText(nativeAd.getBody());
        holder.setSecondaryText(nativeAd.getSocialContext());
        holder.callToActionView.setText(nativeAd.getCallToAction());

        // Create native UI using the ad metadata.
        AudienceNetworkIconView audienceNetworkIconView = new AudienceNetworkIconView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.iconContainer.addView(audienceNetworkIconView, layoutParams);

        AudienceNetworkMediaView audienceNetworkMediaView = new AudienceNetworkMediaView(getContext());
        // The media view reuses the same full-size params as the icon, so it fills mediaContainer.
        holder.mediaContainer.addView(audienceNetworkMediaView, layoutParams);

        // Add the AdChoices icon
        adChoicesView = new AdChoicesBadge(getContext(), nativeAd);
        holder.adChoicesContainer.removeAllViews();
        holder.adChoicesContainer.addView(adChoicesView);

        adView.setHeadlineView(holder.headlineView);
        adView.setBodyView(holder.bodyView);
        adView.setSocialContextView(holder.secondaryTextView);
        adView.setCallToActionView(holder.callToActionView);
        adView.setIconView(audienceNetworkIconView);
        adView.setMediaView(audienceNetworkMediaView);
        // The ad is set after every asset view is registered on the ad view.
        adView.setNativeAd(nativeAd);

        // Old children are removed, the ad view is added, and then the holder's root goes inside
        // the ad view.
        getContainer().removeAllViews();
        getContainer().addView(adView);
        adView.addView(holder.rootView);
    }
}
