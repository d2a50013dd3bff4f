package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Base of the six native-ad loaders. AdManager gives a loader its ad unit and starts loadAd(); the
 * network's listener reports back through onLoaded() or onLoadFailed(); AdManager's showAd hands
 * it a context, a container and a layout and calls bindAd().
 */
public abstract class NativeAdLoader {
    private Context context;
    private String adUnitId;
    private String placementType;
    private ViewGroup container;
    private int layoutId;
    private AdListener listener;
    private boolean loaded;

    Context getContext() {
        return context;
    }

    String getAdUnitId() {
        return adUnitId;
    }

    void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    String getPlacementType() {
        return placementType;
    }

    void setPlacementType(String placementType) {
        this.placementType = placementType;
    }

    ViewGroup getContainer() {
        return container;
    }

    int getLayoutId() {
        return layoutId;
    }

    boolean isLoaded() {
        return loaded;
    }

    /**
     * Context and listener are stored before loadAd(), because onLoadFailed() can run at once
     * inside it and reports through the listener.
     */
    void load(Context context, AdListener listener) {
        this.context = context;
        this.listener = listener;
        loadAd();
    }

    /**
     * All three fields are set before bindAd(), which reads them through the getters.
     */
    void show(Context context, ViewGroup container, int layoutId) {
        this.context = context;
        this.container = container;
        this.layoutId = layoutId;
        bindAd();
    }

    // Called by the network's listener once the ad has arrived.
    void onLoaded() {
        // Set before the listener runs, so isLoaded() is already true in onAdLoaded(). Nothing in
        // this class sets it back to false.
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
            listener.onLoadFinished();
        }
    }

    // Called when no ad arrives, or at once when the ad unit is empty.
    void onLoadFailed() {
        // A failure leaves loaded unchanged. With no listener it goes unreported.
        if (listener != null) {
            listener.onLoadFinished();
        }
    }

    abstract void loadAd();

    abstract void bindAd();
}
