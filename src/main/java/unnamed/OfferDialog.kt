package unnamed

import android.app.Activity
import android.os.Bundle
import com.android.billingclient.api.Purchase

/**
 * The pro offer: the trial offer (SuggestInstallDialog) when the app starts, whose closing starts
 * the suggest timers, and the full subscription offer (ProDialog) from everywhere else. Continue
 * starts the purchase of the pro subscription; once it has made the app paid the offer closes and
 * onPaid runs. A paid app is offered nothing.
 */
class OfferDialog(private val activity: Activity, private val onPaid: Runnable) {

    fun showOffer(from: String) {
        // A paid app returns before logging, so no offer event is recorded.
        if (PurchaseHelper.isPremium(activity.application)) return
        AnalyticsHelper.logEvent(activity, from, null as Bundle?)
        if (from == "offer_from_auto_show") {
            // lateinit lets the callback reach the dialog it is passed to. It is assigned before
            // show(), so before any tap.
            lateinit var dialog: SuggestInstallDialog
            dialog = SuggestInstallDialog(activity, object : SuggestInstallDialog.Callback {
                override fun onContinue() {
                    purchase(Runnable { dialog.dismissWithEvent() })
                }
            })
            dialog.show()
        } else {
            lateinit var dialog: ProDialog
            dialog = ProDialog(activity, object : ProDialog.Callback {
                override fun onSkip() {
                }

                override fun onContinue() {
                    purchase(Runnable { dialog.dismiss() })
                }
            })
            dialog.show()
        }
    }

    private fun purchase(close: Runnable) {
        BillingHelper.purchase(activity, BillingHelper.SKU_PRO, object : PurchaseListener {
            override fun onError(errors: Int) {
                // A failed purchase only logs the error code, and the offer stays open.
                AnalyticsHelper.logEvent(activity, "offer_purchase_failed", errors.toString())
            }

            override fun onPurchasesUpdated(purchaseList: List<Purchase>) {
                // An update that leaves the app unpaid keeps the offer open.
                if (!PurchaseHelper.isPremium(activity.application)) return
                // The offer closes before onPaid runs.
                close.run()
                onPaid.run()
            }
        })
    }
}
