package unnamed

import android.content.Context
import com.android.billingclient.api.SkuDetails

/**
 * The network setting, the Retrofit service's registration, the price queries of the store and
 * the paid-state reads of the screens.
 */
object NetworkUtils {

    /**
     * The one base address of the social network's hosts (ends with /). The system property
     * follower.base.url points it at the network stand-in on this machine.
     */
    val baseUrl: String
        get() = System.getProperty("follower.base.url", "http://localhost:8080/")

    /**
     * Registration is passed to FollowServiceLocator. This object keeps no state.
     */
    fun register(service: Class<*>) {
        FollowServiceLocator.register(service)
    }

    /**
     * Whether the app is paid (PurchaseHelper): MainActivity hides the upgrade row and lets a
     * further account be added when it is.
     */
    fun isNetworkAvailable(context: Context): Boolean = PurchaseHelper.isPremium()

    /**
     * Whether the app is paid: an unpaid empty list shows the ad placeholder row.
     */
    fun isConnected(context: Context?): Boolean = PurchaseHelper.isPremium()

    /**
     * The SKU details arrive through callback, not as a return value.
     */
    fun querySkuDetails(context: Context, skus: List<String>, callback: SkuDetailsCallback) =
        BillingHelper.querySkuDetails(context, skus, callback)

    /**
     * The plain amount, such as 9.99; string dm puts the currency code after it.
     */
    fun getPrice(skuDetails: SkuDetails): String =
        String.format("%.2f", skuDetails.priceAmountMicros / 1_000_000.0)

    /**
     * Goes with getPrice(), which divides priceAmountMicros by 1,000,000: 9990000 micros becomes
     * 9.99, formatted in the default locale.
     */
    fun getCurrencyCode(skuDetails: SkuDetails): String = skuDetails.priceCurrencyCode
}
