package unnamed;

/**
 * Adds nothing: it only narrows the constructor to banner loaders.
 */
class AdMobBannerAdListener extends AdMobAdListener {

    AdMobBannerAdListener(AdMobNativeBannerLoader loader) {
        super(loader);
    }
}
