package unnamed

import android.util.Log
import com.velvenor.follower.model.UserCommon
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class UnfollowCallback(private val user: UserCommon) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        Log.d("EventLog=", "onFailure= ${e.message}")
        EventBus.subject().onNext(FollowState(user, "un_follow_failed", e.message ?: ""))
    }

    override fun onResponse(call: Call, response: Response) {
        val responseString = response.body!!.string()
        if (responseString.isNotEmpty()) {
            try {
                val resultObj = JSONObject(responseString)
                if (resultObj.getString("status") == "ok") {
                    val friendshipStatus = resultObj.getJSONObject("friendship_status")
                    if (!friendshipStatus.getBoolean("following")) {
                        EventBus.subject().onNext(FollowState(user, "un_follow_success"))
                    } else {
                        EventBus.subject().onNext(FollowState(user, "un_follow_failed"))
                    }
                } else {
                    EventBus.subject().onNext(FollowState(user, "un_follow_failed", resultObj.getString("message")))
                }
            } catch (t: Exception) {
                EventBus.subject().onNext(FollowState(user, "un_follow_failed", t.message ?: ""))
            }
        } else {
            EventBus.subject().onNext(FollowState(user, "un_follow_failed", "Result empty"))
        }
    }
}
