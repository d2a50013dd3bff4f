package unnamed;

/**
 * Tells a Google native-ad loader that no ad arrived.
 */
class AdMobAdListener extends com.google.android.gms.ads.AdListener {
    private final NativeAdLoader loader;

    AdMobAdListener(NativeAdLoader loader) {
        this.loader = loader;
    }

    /**
     * Only failure is reported here. A loaded ad arrives through the loaded listener.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        loader.onLoadFailed();
    }
}
