/*
 * Stand-in for the icon view of the ad network behind AudienceNetworkNativeAd (no served SDK).
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

class AudienceNetworkIconView extends ImageView {

    AudienceNetworkIconView(Context context) {
        super(context);
    }
}
