package unnamed

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.velvenor.follower.model.User

/**
 * The app's analytics events. There is no analytics service here: each event is logged with its
 * parameters.
 */
object AnalyticsHelper {
    private const val TAG = "Analytics"

    fun logEvent(context: Context?, event: String, params: Bundle?) {
        // Keys are sorted so the same parameters always log in the same order, e.g. "sync
        // {time=12, user_id=5, username=a}". A null Bundle logs as "{}".
        val text = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${params.get(it)}" } ?: ""
        Log.i(TAG, "$event {$text}")
    }

    fun logEvent(context: Context?, event: String, value: String?) {
        Log.i(TAG, "$event {${value ?: ""}}")
    }

    fun buildParams(user: User?): Bundle {
        val params = Bundle()
        // A null user gives an empty Bundle, and the builders below still add their own fields to
        // it.
        if (user != null) {
            params.putString("user_id", user.id.toString())
            params.putString("username", user.username)
        }
        return params
    }

    /**
     * time: seconds since the previous sync click.
     */
    fun buildParams(user: User?, time: String): Bundle {
        val params = buildParams(user)
        params.putString("time", time)
        return params
    }

    /**
     * timeLastRefresh: seconds since the last finished sync; timeSync: seconds since this sync's
     * click.
     */
    fun buildParams(user: User?, timeLastRefresh: String, timeSync: String): Bundle {
        val params = buildParams(user)
        params.putString("time_last_refresh", timeLastRefresh)
        params.putString("time_sync", timeSync)
        return params
    }

    fun buildParams(user: User?, timeLastRefresh: String, attempts: Int, error: String): Bundle {
        val params = buildParams(user)
        params.putString("time_last_refresh", timeLastRefresh)
        // attempts is stored as an Int, unlike the time fields, which are strings.
        params.putInt("attempts", attempts)
        params.putString("error", error)
        return params
    }

    fun buildErrorParams(user: User?, message: String?): Bundle {
        val params = buildParams(user)
        params.putString("message", message)
        return params
    }

    fun buildUserParams(user: User?): Bundle {
        return buildParams(user)
    }

    fun buildFailedParams(user: User?, time: String, count: Int): Bundle {
        // Adds count after the user and time fields; buildSuccessParams is the same without it.
        val params = buildParams(user, time)
        params.putInt("count", count)
        return params
    }

    fun buildSuccessParams(user: User?, time: String): Bundle {
        return buildParams(user, time)
    }
}
