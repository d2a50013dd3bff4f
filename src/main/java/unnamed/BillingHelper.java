package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.orhanobut.hawk.Hawk;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Google Play Billing: price queries, the purchase of the pro subscription, and the app's own
 * purchase listener, the one place that stores the paid state (PurchaseHelper reads it). Where no
 * store answers ("Billing service unavailable") queries and purchases report an error and the app
 * stays unpaid.
 */
final class BillingHelper {
    /**
     * This one id is used both to query the price and, in handlePurchase, to decide which purchase
     * makes the app paid.
     */
    static final String SKU_PRO = "follower_pro_yearly_trial";
    private static final int OK = BillingClient.BillingResponseCode.OK;

    /**
     * Each purchase call replaces this, so updates go only to the owner of the latest flow. Before
     * any purchase there is no owner, so state is stored with no one told.
     */
    private static PurchaseHolder current = new PurchaseHolder(null);
    // The client of the last purchase flow, kept connected to acknowledge its purchase.
    private static BillingClient purchaseClient;

    /**
     * The app's purchase listener: the billing client hands it every purchase update.
     */
    static final PurchasesUpdatedListener PURCHASES_UPDATED = (result, purchases) -> {
        PurchaseHolder holder = current;
        // An OK result with a null list also counts as an error here.
        if (result.getResponseCode() != OK || purchases == null) {
            if (holder.owner != null) {
                holder.owner.onError(result.getResponseCode());
            }
            return;
        }
        // Every purchase is handled before the owner hears, so the paid flag is already stored
        // when onPurchasesUpdated runs.
        for (Purchase purchase : purchases) {
            handlePurchase(holder, purchase);
        }
        if (holder.owner != null) {
            holder.owner.onPurchasesUpdated(purchases);
        }
    };

    private interface Connected {
        // client is null when the connection failed.
        void onConnected(BillingClient client, BillingResult result);
    }

    private BillingHelper() {
    }

    /**
     * Each call makes a new client that the caller must end. A failed setup is ended here and
     * passed on as null.
     */
    private static void connect(Context context, Connected connected) {
        BillingClient client = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(PURCHASES_UPDATED)
                .enablePendingPurchases()
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != OK) {
                    client.endConnection();
                    connected.onConnected(null, result);
                    return;
                }
                connected.onConnected(client, result);
            }

            // A disconnect after setup is ignored. The next query or purchase connects anew.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private static SkuDetailsParams subscriptions(List<String> skus) {
        return SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType(BillingClient.SkuType.SUBS)
                .build();
    }

    /**
     * The map is keyed by SKU, so a SKU the store does not return is simply absent. The connection
     * is closed before the callback runs.
     */
    static void querySkuDetails(Context context, List<String> skus, SkuDetailsCallback callback) {
        connect(context, (client, result) -> {
            if (client == null) {
                callback.onError();
                return;
            }
            client.querySkuDetailsAsync(subscriptions(skus), (queryResult, list) -> {
                client.endConnection();
                if (queryResult.getResponseCode() != OK || list == null) {
                    callback.onError();
                    return;
                }
                HashMap<String, SkuDetails> map = new HashMap<>();
                for (SkuDetails details : list) {
                    map.put(details.getSku(), details);
                }
                callback.onSkuDetails(map);
            });
        });
    }

    /**
     * The client is kept open after the flow starts, because the purchase update and its
     * acknowledgement arrive on it. The previous flow's client is ended.
     */
    static void purchase(Activity activity, String sku, PurchaseListener owner) {
        current = new PurchaseHolder(owner);
        connect(activity, (client, result) -> {
            if (client == null) {
                owner.onError(result.getResponseCode());
                return;
            }
            client.querySkuDetailsAsync(subscriptions(Collections.singletonList(sku)), (queryResult, list) -> {
                // An empty result counts as an error. Otherwise only the first detail is used.
                if (queryResult.getResponseCode() != OK || list == null || list.isEmpty()) {
                    client.endConnection();
                    owner.onError(queryResult.getResponseCode());
                    return;
                }
                if (purchaseClient != null) {
                    purchaseClient.endConnection();
                }
                purchaseClient = client;
                BillingResult launched = client.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
                // On a launch failure purchaseClient stays assigned and connected.
                if (launched.getResponseCode() != OK) {
                    owner.onError(launched.getResponseCode());
                }
            });
        });
    }

    /**
     * A bought pro subscription makes the app paid; Play refunds it unless it is acknowledged.
     */
    private static void handlePurchase(PurchaseHolder holder, Purchase purchase) {
        // Pending purchases and other SKUs leave the paid state unchanged.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                || !purchase.getSkus().contains(SKU_PRO)) {
            return;
        }
        Hawk.put(PurchaseHelper.PRO_PURCHASED, true);
        // The lists' view models rebind their rows, which then drop their ads.
        RxBus.INSTANCE.getBus().onNext(new HideAdsEvent(true));
        // An already acknowledged purchase stops here, after its paid state has been stored again.
        if (purchase.isAcknowledged()) {
            return;
        }
        ResultCallback callback = new PurchaseResultHandler(holder, purchase);
        BillingClient client = purchaseClient;
        // Without a ready client the acknowledgement is reported as failed at once. The paid flag
        // stays set.
        if (client == null || !client.isReady()) {
            callback.handleResult(false);
            return;
        }
        client.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                result -> callback.handleResult(result.getResponseCode() == OK));
    }

    /**
     * owner may be null, and then the failure is only logged.
     */
    static void handleFailedPurchase(PurchaseListener owner, String sku) {
        Log.w("BillingHelper", "The purchase of " + sku + " was not acknowledged");
        if (owner != null) {
            owner.onError(BillingClient.BillingResponseCode.ERROR);
        }
    }
}
