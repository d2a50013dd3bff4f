/*
 * Fetches the profile of the account whose session cookie is given, then reports it to a
 * UserInfoCallback. Both the user id and the CSRF token come from the cookie string. The request
 * goes out through OkHttp's enqueue, so run returns before any reply arrives, and the callback
 * runs on OkHttp's thread, not on this thread. A JSON reply with status "ok" becomes a User that
 * also carries the cookie. Network failures and parse exceptions both end in onError.
 */
package unnamed

import com.velvenor.follower.model.User
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class UserInfoThread(
    private val cookie: String,
    private val callback: UserInfoCallback
) : Thread() {
    override fun run() {
        super.run()
        this.fetchUserInfo()
    }

    private fun fetchUserInfo() {
        // An empty cookie returns without calling either callback method, so a caller waiting on
        // the callback gets no signal.
        if (cookie.isEmpty()) {
            return;
        }
        // The id in the URL is taken from the cookie, so the profile fetched is that of the
        // cookie's owner.
        val url = "${NetworkUtils.baseUrl}api/v1/users/${getInstance().extractUserId(cookie)}/info/"
        getInstance().createHttpClient()
            .newCall(
                Request.Builder()
                    .addHeader(
                        "User-Agent",
                        "Instagram 10.3.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+"
                    )
                    .addHeader("Cookie", cookie)
                    .addHeader("X-Instagram-AJAX", "1")
                    .addHeader(
                        "X-CSRFToken",
                        getInstance().extractCsrfToken(cookie)
                    )
                    .addHeader("Referer", NetworkUtils.baseUrl)
                    .url(url)
                    .build()
            )
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onError()
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is read whatever the HTTP status code is. For example, a 400 reply
                    // with a JSON body is still parsed by status field.
                    val body = response.body!!.string()
                    try {
                        val json = JSONObject(body)
                        val status = json.getString("status")
                        // A status other than "ok" matches no branch, so neither onSuccess nor
                        // onError is called.
                        when (status.trim()) {
                            "ok" -> {
                                val user = json.getJSONObject("user")
                                val pk = user.getLong("pk")
                                val username = user.getString("username").trim()
                                val fullName = user.getString("full_name").trim()
                                val isPrivate = user.getBoolean("is_private")
                                val profilePicUrl =
                                    user.getString("profile_pic_url").trim()
                                val isVerified = user.getBoolean("is_verified")
                                // getString turns a numeric JSON value into its text, so a count
                                // such as 1200 is kept as the string "1200".
                                val followerNumber =
                                    user.getString("follower_count").trim()
                                val followingNumber =
                                    user.getString("following_count").trim()
                                callback.onSuccess(
                                    User(
                                        pk,
                                        username,
                                        fullName,
                                        profilePicUrl,
                                        followerNumber,
                                        followingNumber,
                                        cookie,
                                        isPrivate,
                                        isVerified
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // A missing or wrongly typed field throws inside the try and ends here. An
                        // exception thrown by onSuccess itself also ends here, so onError can
                        // follow onSuccess.
                        callback.onError()
                    }
                }
            })
    }
}
