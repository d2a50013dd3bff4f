package unnamed

import android.app.Activity
import android.content.Context
import com.velvenor.follower.R

/**
 * The main screen's app settings: the policy address.
 */
object MobileApp {

    /**
     * Called when the main screen opens. No outside service runs here, so there is nothing to
     * start.
     */
    fun initialize(activity: Activity) {}

    /**
     * Reads the address from string resources, so the active configuration decides which value
     * comes back.
     */
    fun policy(context: Context): String {
        return context.getString(R.string.policy_url)
    }
}
