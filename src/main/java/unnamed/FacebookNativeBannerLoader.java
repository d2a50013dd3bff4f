/*
 * Loads a Facebook Audience Network native banner ad and shows it either as the SDK's template
 * view or as a custom layout. loadAd creates the NativeBannerAd and attaches a listener. bindAd
 * goes on only when the ad is loaded and not invalidated and a context and container exist. It
 * then picks the template when ConnectivityHelper.shouldUseTemplate says so or the placement type
 * matches the constant built in the static block, and the custom layout otherwise. The static
 * block runs once at class load, before any instance compares against placementType.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.ArrayList;
import java.util.List;

class FacebookNativeBannerLoader extends NativeAdLoaderBase {
    /**
     * Compared with getPlacementType() in bindAd; a match sends the ad to the template path.
     */
    private static final String placementType;
    private NativeBannerAd nativeBannerAd;

    // XOR-decodes the stored constant at class load.
    static {
        char[] cs = "\u0015$".toCharArray();
        int length = cs.length;
        int i = 0;
        if (length <= 1 || length > i) {
            do {
                int index = i;
                while (true) {
                    char c = cs[i];
                    // The key repeats with a period of seven, so character i is XORed with the key
                    // picked by i mod 7.
                    int keyIndex = index % 7;
                    cs[i] = (char) (c ^ (keyIndex != 0
                            ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? keyIndex != 4 ? keyIndex != 5 ? 115 : 38 : 122 : 103 : 74 : 70 : 101));
                    index++;
                    if (length != 0) {
                        break;
                    }
                    i = length;
                }
                i = index;
            } while (length > i);
        }
        // Interned, so the result is the canonical String instance for its content.
        placementType = new String(cs).intern();
    }

    @Override
    void loadAd() {
        // Without a unit id, failure is reported at once and no NativeBannerAd is created.
        if (TextUtils.isEmpty(getAdUnitId())) {
            onLoadFailed();
            return;
        }

        nativeBannerAd = new NativeBannerAd(getContext(), getAdUnitId());
        FacebookNativeBannerAdListener adListener = new FacebookNativeBannerAdListener(this);
        nativeBannerAd.setAdListener(adListener);
        nativeBannerAd.loadAd();
    }

    @Override
    void bindAd() {
        // Three guards run in order: no ad, an ad that is not ready or has been invalidated, and
        // then no context or container. Any of them ends the bind silently.
        if (nativeBannerAd == null) {
            return;
        }

        if (!nativeBannerAd.isAdLoaded() || nativeBannerAd.isAdInvalidated()) {
            return;
        }

        if (getContext() == null || getContainer() == null) {
            return;
        }

        // Either condition alone selects the template. Only when both are false is the custom
        // layout built.
        boolean showBannerLayout = ConnectivityHelper.shouldUseTemplate(getContext());
        if (showBannerLayout ||
                placementType.equals(getPlacementType())) {
            renderBannerView();
            return;
        }

        renderNativeLayout();
    }

    private void renderBannerView() {
        // The holder is used only for its root's layout params, which size the template view; none
        // of its text views are filled.
        NativeBannerAdViewHolder holder = new NativeBannerAdViewHolder(getContext(), getContainer(), getLayoutId());

        // The template is always rendered at the HEIGHT_120 type.
        final View adView = NativeBannerAdView.render(getContext(), nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);

        getContainer().removeAllViews();
        getContainer().addView(adView, holder.rootView.getLayoutParams());
    }

    private void renderNativeLayout() {
        // Drops any earlier view registration before the new views are registered below.
        nativeBannerAd.unregisterView();

        // The NativeAdLayout goes into the container first. The holder is built against it, and
        // its root is added to it last.
        final NativeAdLayout nativeAdLayout = new NativeAdLayout(getContext());
        getContainer().removeAllViews();
        getContainer().addView(nativeAdLayout);

        NativeBannerAdViewHolder holder = new NativeBannerAdViewHolder(getContext(), nativeAdLayout, getLayoutId());

        AdOptionsView adOptionsView = new AdOptionsView(getContext(), nativeBannerAd, nativeAdLayout);
        holder.adChoicesContainer.removeAllViews();
        holder.adChoicesContainer.addView(adOptionsView);

        holder.headlineView.setText(nativeBannerAd.getAdvertiserName());
        holder.bodyView.setText(nativeBannerAd.getAdBodyText());
        holder.setSecondaryText(nativeBannerAd.getAdSocialContext());
        holder.callToActionView.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
        // to action.
        holder.callToActionView.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Create the clickable views
        AdIconView adIconView = new AdIconView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.iconContainer.addView(adIconView, layoutParams);

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.headlineView);
        clickableViews.add(holder.callToActionView);
        nativeBannerAd.registerViewForInteraction(
                holder.rootView, adIconView, clickableViews);

        nativeAdLayout.addView(holder.rootView);
    }
}
