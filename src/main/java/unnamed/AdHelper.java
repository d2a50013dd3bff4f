package unnamed;

import com.google.android.gms.ads.AdRequest;

final class AdHelper {
    private AdHelper() {
    }

    /**
     * A fresh request for each load, with no targeting or extras.
     */
    static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }
}
