/*
 * Callback that receives either an integer error code or the updated purchase list.
 */
package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.List;

interface PurchaseListener {

    void onError(int errors);
    void onPurchasesUpdated(List<Purchase> purchaseList);

}
