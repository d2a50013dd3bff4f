package unnamed;

/**
 * This class only narrows the constructor to banner loaders, and its behaviour is the parent's.
 */
class AudienceNetworkNativeBannerListener extends AudienceNetworkNativeListener {

    AudienceNetworkNativeBannerListener(AudienceNetworkNativeBannerLoader loader) {
        super(loader);
    }
}
