package unnamed

import com.velvenor.follower.model.UserCommon
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class AcceptFollowCallback(
    private val user: UserCommon,
    private val following: Boolean,
    private val outgoing: Boolean
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        EventBus.subject().onNext(FollowState(user, "accept_follow_failed", e.message ?: ""))
    }

    override fun onResponse(call: Call, response: Response) {
        val str = response.body!!.string()
        if (str.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(str)
                when (jsonObject.getString("status")) {
                    "ok" -> EventBus.subject().onNext(AcceptFollowEvent(user, following, outgoing))
                    "fail" -> {
                        val failedMessage = jsonObject.getString("message")
                        EventBus.subject().onNext(FollowState(user, "accept_follow_failed", failedMessage))
                    }
                    else -> EventBus.subject().onNext(FollowState(user, "accept_follow_failed"))
                }
            } catch (t: Exception) {
                EventBus.subject().onNext(FollowState(user, "accept_follow_failed", t.message ?: ""))
            }
        } else {
            EventBus.subject().onNext(FollowState(user, "accept_follow_failed", "Result empty"))
        }
    }
}
