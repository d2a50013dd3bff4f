package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The banner form of the native-ad views: the same layout without the media area.
 */
class NativeBannerAdViewHolder extends NativeAdViewHolder {

    NativeBannerAdViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
        // GONE rather than INVISIBLE, so the media area takes no space in the banner.
        mediaContainer.setVisibility(View.GONE);
    }
}
