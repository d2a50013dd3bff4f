package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image from its address into a view, through Glide.
 */
final class RemoteImageLoader {
    private static final RemoteImageLoader INSTANCE = new RemoteImageLoader();

    private RemoteImageLoader() {
    }

    static RemoteImageLoader getInstance() {
        return INSTANCE;
    }

    void displayImage(String url, ImageView imageView) {
        // The load is bound to the view's host lifecycle. A later load into this view cancels the
        // pending one.
        Glide.with(imageView).load(url).into(imageView);
    }
}
