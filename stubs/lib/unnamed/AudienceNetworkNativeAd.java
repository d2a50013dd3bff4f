/*
 * Stand-in for the native ad of an ad network that the app's AudienceNetwork* loaders use and that
 * matches no served SDK. No ad server can be reached here, so it never fills: every load reports
 * "no fill" to its listener.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class AudienceNetworkNativeAd {

    interface Listener {
        void onAdLoaded(AudienceNetworkNativeAd ad);

        void onError(AudienceNetworkNativeAd ad, String message);
    }

    private Listener listener;

    AudienceNetworkNativeAd(Context context, String placementId) {
    }

    void setAdListener(Listener listener) {
        this.listener = listener;
    }

    // Answers like a network without an ad to give, after the call returns.
    void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, "No fill");
            }
        });
    }

    boolean isAdLoaded() {
        return false;
    }

    String getHeadline() {
        return null;
    }

    String getBody() {
        return null;
    }

    String getSocialContext() {
        return null;
    }

    String getCallToAction() {
        return null;
    }
}
