/*
 * Stand-in for the native ad view of the ad network behind AudienceNetworkNativeAd (no served
 * SDK): a plain frame. Its ad never fills, so nothing is ever registered for clicks.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

class AudienceNetworkNativeAdView extends FrameLayout {

    AudienceNetworkNativeAdView(Context context) {
        super(context);
    }

    void setHeadlineView(View view) {
    }

    void setBodyView(View view) {
    }

    void setSocialContextView(View view) {
    }

    void setCallToActionView(View view) {
    }

    void setIconView(View view) {
    }

    void setMediaView(View view) {
    }

    void setNativeAd(AudienceNetworkNativeAd ad) {
    }
}
