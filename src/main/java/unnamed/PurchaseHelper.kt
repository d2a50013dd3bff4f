package unnamed

import android.app.Application
import android.content.Context
import com.orhanobut.hawk.Hawk

/**
 * The paid state: one stored flag, set only by BillingHelper's purchase listener when a purchase of
 * the pro subscription succeeds. Every gate reads it here.
 */
object PurchaseHelper {
    /**
     * The storage key of the paid flag. Changing it makes purchases already stored read as unpaid.
     */
    const val PRO_PURCHASED = "pro_purchased"

    /**
     * Hawk returns false for a key that was never stored, so a fresh install counts as unpaid.
     */
    fun isPremium(application: Application? = null): Boolean = Hawk.get(PRO_PURCHASED, false)
}

/**
 * Whether the pro features are on, that is whether the app is paid.
 */
fun isFeatureEnabled(context: Context?): Boolean = PurchaseHelper.isPremium()
