/*
 * Checks whether the stored session cookie is still logged in by sending a blocking HTTP request
 * from the constructor and passing the verdict to the abstract onLoginChecked.
 */
package unnamed

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

abstract class LoginStatusChecker {

    init {
        // Runs during construction, so the network call blocks the constructing thread, and
        // onLoginChecked runs before the subclass's own property initializers.
        checkLoginStatus()
    }

    abstract fun onLoginChecked(isLoggedOut: Boolean)

    private fun checkLoginStatus() {
        try {
            val cookie = MainActivityViewModel.cookie
            val client = OkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .build()
            val userId = CookieParser.extractUserId(cookie)
            val request: Request = Request.Builder()
                .url("${NetworkUtils.baseUrl}api/v1/feed/user/${userId}/reel_media/")
                .addHeader("Cookie", cookie)
                .addHeader("User-Agent", "Instagram 10.3.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+")
                .get()
                .build()
            client.newCall(request).execute().use { response ->
                Log.d("onRespond=" , "OK")
                // With a null body onLoginChecked is never called.
                if (response.body != null) {
                    val res: String = response.body!!.string()
                    val json = JSONObject(res)

                    // Logged out when error_title and status are both present, or when message is
                    // login_required or checkpoint_required. If message is missing, getString
                    // throws and the catch reports false.
                    if ((!json.isNull("error_title") && !json.isNull("status")) || json.getString("message") == "login_required" || json.getString("message") == "checkpoint_required") {
                        Log.d("onRespond=", "Logouted")
                        onLoginChecked(true)
                    } else {
                        onLoginChecked(false)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, including a network error or unparsable JSON, is reported as still
            // logged in.
            onLoginChecked(false)
            e.printStackTrace()
        }
    }
}
