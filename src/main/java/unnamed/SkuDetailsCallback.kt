package unnamed

import com.android.billingclient.api.SkuDetails

/**
 * The answer of a price query: the details by product id, or onError when the store can't answer.
 */
interface SkuDetailsCallback {
    fun onError()
    /**
     * Keys are product ids and values are the store's details for each product.
     */
    fun onSkuDetails(map: HashMap<String, SkuDetails>)
}
