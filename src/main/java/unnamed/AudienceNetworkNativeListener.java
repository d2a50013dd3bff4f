package unnamed;

/**
 * Tells an AudienceNetworkNativeAd loader how its load ended.
 */
class AudienceNetworkNativeListener implements AudienceNetworkNativeAd.Listener {
    private final NativeAdLoader loader;

    AudienceNetworkNativeListener(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(AudienceNetworkNativeAd ad) {
        loader.onLoaded();
    }

    @Override
    public void onError(AudienceNetworkNativeAd ad, String message) {
        // The message is dropped; the loader learns only that the load failed.
        loader.onLoadFailed();
    }
}
