/*
 * Loads one AdMob unified native ad and draws it in the compact banner layout. loadAd sends the
 * request with a load listener and an ad listener. The load listener hands the ad back through
 * setNativeAd, which fills the nativeAd field that bindAd reads later. bindAd does nothing until
 * that field is set. After that, populateAdView fills a NativeBannerAdViewHolder, registers its
 * views with a UnifiedNativeAdView and swaps that view into the container.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class AdMobNativeBannerLoader extends NativeAdLoaderBase {
    /**
     * Stays null until the loaded listener stores an ad; bindAd treats null as nothing to show.
     */
    private UnifiedNativeAd nativeAd;

    // Used by the loaded listener to store the ad.
    static UnifiedNativeAd setNativeAd(AdMobNativeBannerLoader loader, UnifiedNativeAd ad) {
        loader.nativeAd = ad;
        return ad;
    }

    @Override
    void loadAd() {
        // A null or empty unit id reports failure at once, and no request is sent.
        if (TextUtils.isEmpty(getAdUnitId())) {
            onLoadFailed();
            return;
        }

        AdMobBannerAdListener adMobBannerAdListener = new AdMobBannerAdListener(this);

        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onUnifiedNativeAdLoadedListener = new AdMobNativeBannerLoadedListener(this);


        // Request options come from AdHelper, the same source the other AdMob loader uses.
        AdRequest adRequest = AdHelper.buildAdRequest();

        new AdLoader.Builder(getContext(), getAdUnitId())
                .forUnifiedNativeAd(onUnifiedNativeAdLoadedListener)
                .withAdListener(adMobBannerAdListener)
                .build()
                .loadAd(adRequest);
    }

    @Override
    void bindAd() {
        if (nativeAd == null) {
            return;
        }

        populateAdView();
    }

    private void populateAdView() {
        // These checks exist only here, so a bind with a stored ad but no context or container
        // leaves every view unchanged.
        if (getContext() == null || getContainer() == null) {
            return;
        }

        UnifiedNativeAdView adView = new UnifiedNativeAdView(getContext());
        final NativeBannerAdViewHolder holder = new NativeBannerAdViewHolder(getContext(), adView, getLayoutId());
        holder.headlineView.setText(nativeAd.getHeadline());
        holder.bodyView.setText(nativeAd.getBody());
        holder.callToActionView.setText(nativeAd.getCallToAction());

        holder.prepareLayout();


        // The icon view is added first and then filled. A non-empty URI is fetched by
        // RemoteImageLoader; otherwise the SDK drawable is used if there is one. With no icon at
        // all, iconContainer stays empty.
        if (nativeAd.getIcon() != null) {
            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            holder.iconContainer.addView(iconView, layoutParams);

            Uri adIconUri = nativeAd.getIcon().getUri();

            if (adIconUri != null && !TextUtils.isEmpty(adIconUri.toString())) {
                RemoteImageLoader.getInstance().displayImage(adIconUri.toString(), iconView);
            } else {
                Drawable adIcon = nativeAd.getIcon().getDrawable();
                if (adIcon != null) {
                    iconView.setImageDrawable(adIcon);
                }
            }

        }

        holder.setSecondaryText(nativeAd.getStore());


        // Each asset view is registered before setNativeAd, so the ad is bound to views that are
        // already in place.
        adView.setHeadlineView(holder.headlineView);
        adView.setBodyView(holder.bodyView);
        adView.setCallToActionView(holder.callToActionView);
        adView.setIconView(holder.iconContainer);
        adView.setStoreView(holder.secondaryTextView);
        adView.setNativeAd(nativeAd);
        adView.addView(holder.rootView);

        // Clearing the container first means a second bind replaces the earlier ad view instead of
        // stacking a new one beside it.
        getContainer().removeAllViews();
        getContainer().addView(adView);
    }

}
