package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvenor.follower.R;

/**
 * The views of a native ad inflated from the layout AdManager's caller passes (R.layout.b8); the
 * root is not attached to the parent, which only gives it its layout params.
 */
class NativeAdViewHolder {
    final View rootView;
    final TextView headlineView;
    final TextView bodyView;
    final TextView callToActionView;
    final TextView secondaryTextView;
    final ViewGroup iconContainer;
    final ViewGroup mediaContainer;
    final ViewGroup adChoicesContainer;

    NativeAdViewHolder(Context context, ViewGroup parent, int layoutId) {
        // The caller has to add rootView to a container itself.
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The layout needs all seven ids. findViewById returns null for a missing one, and
        // prepareLayout() or setSecondaryText() would then throw.
        headlineView = rootView.findViewById(R.id.txtAdHeadline);
        bodyView = rootView.findViewById(R.id.txtAdBody);
        callToActionView = rootView.findViewById(R.id.btnAdAction);
        secondaryTextView = rootView.findViewById(R.id.txtAdSecondary);
        iconContainer = rootView.findViewById(R.id.flAdIcon);
        mediaContainer = rootView.findViewById(R.id.flAdMedia);
        adChoicesContainer = rootView.findViewById(R.id.flAdChoices);
    }

    // Hides the body when the ad has none.
    void prepareLayout() {
        // Reads the text already in the view, so call it after the body is bound.
        bodyView.setVisibility(TextUtils.isEmpty(bodyView.getText()) ? View.GONE : View.VISIBLE);
    }

    void setSecondaryText(String text) {
        secondaryTextView.setText(text);
        // Null or empty text hides the view, so it takes no space.
        secondaryTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
