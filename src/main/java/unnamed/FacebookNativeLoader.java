/*
 * Loads a Facebook Audience Network native ad and shows it either through the SDK's NativeAdView
 * template or through a custom layout with icon and media views. loadAd creates the NativeAd and
 * attaches FacebookNativeAdListener. bindAd checks in turn for the ad, a loaded and valid state,
 * and a context and container. It then chooses the template when
 * ConnectivityHelper.shouldUseTemplate is true or the placement type equals the string built at
 * class load. Otherwise renderNativeLayout fills a NativeAdViewHolder and registers it for clicks.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdView;

import java.util.ArrayList;
import java.util.List;

class FacebookNativeLoader extends NativeAdLoader {
    /**
     * Built once in the static block and compared with getPlacementType() to force the template
     * path.
     */
    private static final String placementType;

    private NativeAd nativeAd;

    // XOR-decodes the stored constant at class load.
    static {
        char[] cs = "bP".toCharArray();
        int length = cs.length;
        int i = 0;
        if (length <= 1 || length > i) {
            do {
                int index = i;
                while (true) {
                    char c = cs[i];
                    // The key index cycles through seven values, and each character is XORed with
                    // the key for its index mod 7.
                    int keyIndex = index % 7;
                    cs[i] = (char) (c ^ (keyIndex != 0
                            ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? keyIndex != 4 ? keyIndex != 5 ? 25 : 85 : 33 : 17 : 43 : 62 : 18));
                    index++;
                    if (length != 0) {
                        break;
                    }
                    i = length;
                }
                i = index;
            } while (length > i);
        }
        // The decoded characters become one interned String that every instance shares.
        placementType = new String(cs).intern();
    }

    @Override
    void loadAd() {
        // A null or empty unit id reports failure at once, and no NativeAd is made.
        if (TextUtils.isEmpty(getAdUnitId())) {
            onLoadFailed();
            return;
        }

        nativeAd = new NativeAd(getContext(), getAdUnitId());
        FacebookNativeAdListener adListener = new FacebookNativeAdListener(this);
        nativeAd.setAdListener(adListener);
        nativeAd.loadAd();
    }

    @Override
    void bindAd() {
        if (nativeAd == null) {
            return;
        }

        // A loaded ad that has since been invalidated is skipped, just like one that has not
        // loaded yet.
        if (!nativeAd.isAdLoaded() || nativeAd.isAdInvalidated()) {
            return;
        }

        if (getContext() == null || getContainer() == null) {
            return;
        }

        // When this is true, the template is used no matter what the placement type is.
        boolean showNoNativeLayout = ConnectivityHelper.shouldUseTemplate(getContext());
        if (showNoNativeLayout ||
                placementType.equals(getPlacementType())) {
            renderNativeView();
            return;
        }

        renderNativeLayout();
    }

    private void renderNativeView() {
        // The holder supplies only the root layout params used when the template view is added.
        NativeAdViewHolder holder = new NativeAdViewHolder(getContext(), getContainer(), getLayoutId());

        // Unlike the banner loader, no template type is passed here.
        final View adView = NativeAdView.render(getContext(), nativeAd);


        getContainer().removeAllViews();
        getContainer().addView(adView, holder.rootView.getLayoutParams());
    }

    private void renderNativeLayout() {
        // Clears any previous registration so that the views registered below are the only ones
        // tied to the ad.
        nativeAd.unregisterView();

        final NativeAdLayout nativeAdLayout = new NativeAdLayout(getContext());
        getContainer().removeAllViews();
        getContainer().addView(nativeAdLayout);

        NativeAdViewHolder holder = new NativeAdViewHolder(getContext(), nativeAdLayout, getLayoutId());

        // AdOptionsView takes the NativeAdLayout, which is already in the container at this point.
        AdOptionsView adOptionsView = new AdOptionsView(getContext(), nativeAd, nativeAdLayout);
        holder.adChoicesContainer.removeAllViews();
        holder.adChoicesContainer.addView(adOptionsView);

        holder.headlineView.setText(nativeAd.getAdvertiserName());
        holder.bodyView.setText(nativeAd.getAdBodyText());
        holder.setSecondaryText(nativeAd.getAdSocialContext());
        holder.callToActionView.setText(nativeAd.getAdCallToAction());
        // With no call to action, the button is hidden but keeps its space.
        holder.callToActionView.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Create the clickable views
        AdIconView adIconView = new AdIconView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.iconContainer.addView(adIconView, layoutParams);

        MediaView mediaView = new MediaView(getContext());
        // The media view reuses the full-size params, so it fills mediaContainer.
        holder.mediaContainer.addView(mediaView, layoutParams);

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.headlineView);
        clickableViews.add(holder.callToActionView);
        // The root view, media view, icon view and clickable list are registered together. Only
        // the headline and button go in the list.
        nativeAd.registerViewForInteraction(
                holder.rootView, mediaView, adIconView, clickableViews);

        nativeAdLayout.addView(holder.rootView);
    }
}
