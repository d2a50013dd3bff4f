package unnamed

import com.velvenor.follower.model.UserCommon
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class RemoveFollowerCallback(private val user: UserCommon) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        EventBus.subject().onNext(FollowState(user, "remove_failed", e.message ?: ""))
    }

    override fun onResponse(call: Call, response: Response) {
        val responseString = response.body!!.string()
        if (responseString.isNotEmpty()) {
            try {
                val resultObj = JSONObject(responseString)
                when (resultObj.getString("status")) {
                    "ok" -> EventBus.subject().onNext(FollowState(user, "remove_success"))
                    "fail" -> {
                        val message = resultObj.getString("message")
                        EventBus.subject().onNext(FollowState(user, "remove_failed", message))
                    }
                    else -> EventBus.subject().onNext(FollowState(user, "remove_failed", resultObj.getString("status")))
                }
            } catch (e: Exception) {
                EventBus.subject().onNext(FollowState(user, "remove_failed", e.message ?: ""))
            }
        } else {
            EventBus.subject().onNext(FollowState(user, "remove_failed", "Result empty"))
        }
    }
}
