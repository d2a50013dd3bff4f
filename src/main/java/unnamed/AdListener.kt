package unnamed

/**
 * Told how a native-ad load of AdManager ends: onAdLoaded when the ad has arrived, then
 * onLoadFinished, which also comes when no ad arrives.
 */
open class AdListener {
    /**
     * Empty defaults, so a listener overrides only the events it needs.
     */
    open fun onAdLoaded() {
    }

    open fun onLoadFinished() {
    }
}
