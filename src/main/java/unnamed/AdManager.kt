package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.velvenor.follower.R

/**
 * The ads: the interstitials (_it_*) and the native ads of the list slots (ad_tab1_0 ... ad_noti2_9).
 * Which network, format and unit a placement uses comes from res/values/ads.xml. Ads are loaded
 * and shown only while the app is unpaid.
 */
object AdManager {
    /**
     * One interstitial per key. A shown one is removed, so the next load for that key builds a new
     * ad.
     */
    internal val interstitials = HashMap<String, InterstitialAd>()
    internal val loaders = HashMap<String, NativeAdLoader>()

    fun initialize(application: Application, testMode: Boolean) {
        MobileAds.initialize(application)
        AudienceNetworkAds.initialize(application)
        AdSettings.setTestMode(testMode)
    }

    // The ad gate under its three names: ads are allowed while the app is unpaid.
    fun isAdEnabled(context: Context): Boolean = !PurchaseHelper.isPremium()

    fun isAvailable(context: Context): Boolean = isAdEnabled(context)

    fun isNetworkAvailable(context: Context): Boolean = isAdEnabled(context)

    // Interstitials: each is loaded ahead, then shown when its moment comes.
    fun loadAd(context: Context, key: String) = loadInterstitial(context, key)

    fun showAd(context: Context, key: String) = showInterstitial(key, null)

    /**
     * Shows the interstitial if it is loaded; next runs when it closes, or at once when none shows.
     */
    fun showAd(activity: Activity, key: String, next: Runnable) = showInterstitial(key, next)

    private fun loadInterstitial(context: Context, key: String) {
        if (!isAdEnabled(context)) return
        val current = interstitials[key]
        // A loaded or loading ad for the key is kept, so repeated loadAd calls do not replace it.
        if (current != null && (current.isLoaded || current.isLoading)) return
        // Interstitial entries read "key|unit". No entry for the key means no ad.
        val unit = setting(context, R.array.ad_interstitials, key) ?: return
        val ad = InterstitialAd(context.applicationContext)
        ad.adUnitId = unit[1]
        ad.loadAd(AdHelper.buildAdRequest())
        interstitials[key] = ad
    }

    private fun showInterstitial(key: String, next: Runnable?) {
        val ad = interstitials[key]
        // Premium is checked again at show time, because the purchase can come after the load.
        // next still runs so the caller's flow goes on.
        if (ad == null || !ad.isLoaded || PurchaseHelper.isPremium()) {
            next?.run()
            return
        }
        // Removed before showing: an interstitial shows once, and the next loadAd must build a new
        // one.
        interstitials.remove(key)
        // Replaces any earlier listener. next runs when the user closes the ad.
        ad.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdClosed() {
                next?.run()
            }
        }
        ad.show()
    }

    // Native ads of the list slots.
    fun isAdLoaded(context: Context, key: String): Boolean = loaders[key]?.isLoaded == true

    fun loadAd(context: Context, key: String, listener: AdListener) {
        if (!isAdEnabled(context)) return
        // Entries read "placement|type|unit". An entry "ad_tab1|admob_native|…" matches key
        // ad_tab1_0 through its prefix "ad_tab1_".
        val setting = setting(context, R.array.ad_natives, key) ?: return
        // An unknown type returns before loading, so the listener is never called, not even
        // onLoadFinished.
        val loader = when (setting[1]) {
            "admob_native" -> AdMobNativeLoader()
            "admob_native_banner" -> AdMobNativeBannerLoader()
            "facebook_native" -> FacebookNativeLoader()
            "facebook_native_banner" -> FacebookNativeBannerLoader()
            "audience_native" -> AudienceNetworkNativeLoader()
            "audience_native_banner" -> AudienceNetworkNativeBannerLoader()
            else -> return
        }
        loader.setAdUnitId(setting[2])
        // Stored before load so isAdLoaded can ask while loading. A new load for the key replaces
        // the previous loader.
        loaders[key] = loader
        loader.load(context, listener)
    }

    fun showAd(context: Context, key: String, container: ViewGroup, layoutId: Int) {
        if (!isAdEnabled(context)) return
        // Nothing shows when no loader exists for the key.
        loaders[key]?.show(context, container, layoutId)
    }

    /**
     * The first entry of the settings array for the key: one naming the key itself, or its
     * placement (the key without its slot number).
     */
    private fun setting(context: Context, arrayId: Int, key: String): List<String>? =
        context.resources.getStringArray(arrayId).map { it.split("|") }
            .firstOrNull { key == it[0] || key.startsWith(it[0] + "_") }
}
