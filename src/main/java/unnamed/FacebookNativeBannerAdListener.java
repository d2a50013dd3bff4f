package unnamed;

/**
 * This class only narrows the constructor to banner loaders, and its behaviour is the parent's.
 */
class FacebookNativeBannerAdListener extends FacebookNativeAdListener {

    FacebookNativeBannerAdListener(FacebookNativeBannerLoader loader) {
        super(loader);
    }
}
