package unnamed;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stores the arrived Google native ad in its loader and tells the loader.
 */
class AdMobNativeLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    private final AdMobNativeLoader loader;

    AdMobNativeLoadedListener(AdMobNativeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        // Stored first, so the loader's onLoaded and any show that follows find the ad.
        AdMobNativeLoader.setNativeAd(loader, ad);
        loader.onLoaded();
    }
}
