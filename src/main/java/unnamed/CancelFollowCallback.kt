package unnamed

import com.velvenor.follower.model.UserCommon
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class CancelFollowCallback(private val user: UserCommon) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        EventBus.subject().onNext(FollowState(user, "cancel_follow_failed", e.message ?: ""))
    }

    override fun onResponse(call: Call, response: Response) {
        val str = response.body!!.string()
        if (str.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(str)
                if (jsonObject.getString("status") == "ok") {
                    val followingObj = jsonObject.getJSONObject("friendship_status")
                    if (!followingObj.getBoolean("following")) {
                        EventBus.subject().onNext(FollowState(user, "cancel_follow_success"))
                    } else {
                        EventBus.subject().onNext(FollowState(user, "cancel_follow_failed"))
                    }
                } else {
                    EventBus.subject().onNext(FollowState(user, "cancel_follow_failed"))
                }
            } catch (e: Exception) {
                EventBus.subject().onNext(FollowState(user, "cancel_follow_failed", e.message ?: ""))
            }
        } else {
            EventBus.subject().onNext(FollowState(user, "cancel_follow_failed", "Result empty"))
        }
    }
}
