/*
 * Stand-in for the media view of the ad network behind AudienceNetworkNativeAd (no served SDK).
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

class AudienceNetworkMediaView extends FrameLayout {

    AudienceNetworkMediaView(Context context) {
        super(context);
    }
}
