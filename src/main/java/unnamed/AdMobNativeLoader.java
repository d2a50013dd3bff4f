/*
 * Loads one AdMob unified native ad and draws it in the full native layout, which includes a media
 * area. The loaded listener stores the ad through setNativeAd, and bindAd reads that field.
 * populateAdView builds a NativeAdViewHolder, fills its text, icon and media views, registers them
 * with a UnifiedNativeAdView, and puts that view in the container. loadAd must therefore complete
 * before bindAd can show anything.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class AdMobNativeLoader extends NativeAdLoader {
    /**
     * Remains null until AdMobNativeLoadedListener stores the loaded ad; bindAd returns early
     * while it is null.
     */
    private UnifiedNativeAd nativeAd;

    // Used by the loaded listener to store the ad.
    static UnifiedNativeAd setNativeAd(AdMobNativeLoader loader, UnifiedNativeAd ad) {
        loader.nativeAd = ad;
        return ad;
    }

    @Override
    void loadAd() {
        // An empty or null unit id fails immediately through onLoadFailed instead of building an
        // AdLoader.
        if (TextUtils.isEmpty(getAdUnitId())) {
            onLoadFailed();
            return;
        }

        AdMobAdListener adMobAdListener = new AdMobAdListener(this);

        // This listener receives the ad and stores it here; AdMobAdListener handles the other ad
        // events.
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onUnifiedNativeAdLoadedListener = new AdMobNativeLoadedListener(this);

        AdRequest adRequest = AdHelper.buildAdRequest();

        new AdLoader.Builder(getContext(), getAdUnitId())
                .forUnifiedNativeAd(onUnifiedNativeAdLoadedListener)
                .withAdListener(adMobAdListener)
                .build()
                .loadAd(adRequest);
    }

    @Override
    void bindAd() {
        if (nativeAd == null) {
            return;
        }

        populateAdView();
    }

    private void populateAdView() {
        // Missing context or container makes the bind a silent no-op, even when an ad is stored.
        if (getContext() == null || getContainer() == null) {
            return;
        }

        UnifiedNativeAdView adView = new UnifiedNativeAdView(getContext());
        final NativeAdViewHolder holder = new NativeAdViewHolder(getContext(), adView, getLayoutId());
        holder.headlineView.setText(nativeAd.getHeadline());
        holder.bodyView.setText(nativeAd.getBody());
        holder.callToActionView.setText(nativeAd.getCallToAction());

        holder.prepareLayout();


        // A URI with text is loaded remotely into the new ImageView; failing that, the ad's
        // drawable is set directly. If getIcon() is null, no icon view is created.
        if (nativeAd.getIcon() != null) {
            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            holder.iconContainer.addView(iconView, layoutParams);

            Uri adIconUri = nativeAd.getIcon().getUri();

            if (adIconUri != null && !TextUtils.isEmpty(adIconUri.toString())) {
                RemoteImageLoader.getInstance().displayImage(adIconUri.toString(), iconView);
            } else {
                Drawable adIcon = nativeAd.getIcon().getDrawable();
                if (adIcon != null) {
                    iconView.setImageDrawable(adIcon);
                }
            }

        }

        holder.setSecondaryText(nativeAd.getStore());


        // A fresh MediaView goes into mediaContainer and is handed to the ad view, so the SDK
        // draws media into the holder's slot.
        MediaView mediaView = new MediaView(getContext());
        holder.mediaContainer.addView(mediaView);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(holder.headlineView);
        adView.setBodyView(holder.bodyView);
        adView.setCallToActionView(holder.callToActionView);
        adView.setIconView(holder.iconContainer);
        adView.setStoreView(holder.secondaryTextView);
        // setNativeAd follows the asset-view setters, so every registered view is present when the
        // ad binds.
        adView.setNativeAd(nativeAd);
        adView.addView(holder.rootView);

        // Removing old children keeps one ad view per container across repeated binds.
        getContainer().removeAllViews();
        getContainer().addView(adView);
    }

}
