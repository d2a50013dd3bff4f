package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

/**
 * Tells an Audience Network native-ad loader how its load ended.
 */
class FacebookNativeAdListener implements NativeAdListener {
    private final NativeAdLoader loader;

    FacebookNativeAdListener(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        loader.onLoaded();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // adError is dropped; the loader learns only that the load failed.
        loader.onLoadFailed();
    }

    /**
     * Media, click and impression callbacks do nothing. Only the load outcome reaches the loader.
     */
    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
