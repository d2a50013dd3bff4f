/*
 * Checks a boolean result and reports the purchase's first SKU as failed through BillingHelper
 * when the result is false.
 */
package unnamed;

import com.android.billingclient.api.Purchase;

class PurchaseResultHandler implements ResultCallback
{
    final PurchaseHolder holder;
    final Purchase purchase;

    PurchaseResultHandler(PurchaseHolder holder, Purchase purchase) {
        super();
        this.holder = holder;
        this.purchase = purchase;
    }

    @Override
    public void handleResult(boolean b) {
        if(!b) {
            // Only the first SKU is reported; an empty SKU list would throw here.
            BillingHelper.handleFailedPurchase(this.holder.owner, this.purchase.getSkus().get(0));
        }

    }
}
