package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

final class ConnectivityHelper {
    private ConnectivityHelper() {
    }

    /**
     * On a metered connection a native ad is shown in the network's own template rather than in
     * the app's layout.
     */
    static boolean shouldUseTemplate(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as unmetered, so the app's own layout is used.
        return manager != null && manager.isActiveNetworkMetered();
    }
}
