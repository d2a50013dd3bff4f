/*
 * Stand-in for the AdChoices badge of the ad network behind AudienceNetworkNativeAd (no served
 * SDK): an empty image view.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

class AdChoicesBadge extends ImageView {

    AdChoicesBadge(Context context) {
        super(context);
    }

    AdChoicesBadge(Context context, AudienceNetworkNativeAd ad) {
        super(context);
    }
}
