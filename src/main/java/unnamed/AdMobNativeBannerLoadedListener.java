package unnamed;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stores the arrived Google native ad in its banner loader and tells the loader.
 */
class AdMobNativeBannerLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    private final AdMobNativeBannerLoader loader;

    AdMobNativeBannerLoadedListener(AdMobNativeBannerLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        // The ad is stored before onLoaded, so anything the loader does on that call finds it.
        AdMobNativeBannerLoader.setNativeAd(loader, ad);
        loader.onLoaded();
    }
}
