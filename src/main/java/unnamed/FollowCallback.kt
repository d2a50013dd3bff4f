package unnamed

import android.util.Log
import com.velvenor.follower.model.UserCommon
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class FollowCallback(private val user: UserCommon) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        EventBus.subject().onNext(FollowState(user, "follow_failed", e.message ?: ""))
    }

    override fun onResponse(call: Call, response: Response) {
        val str = response.body!!.string()
        Log.d("onResponse=", str)
        if (str.isNotEmpty()) {
            if (str == "Please wait a few minutes before you try again.") {
                EventBus.subject().onNext(FollowState(user, "wait_few_minute"))
                return
            }
            try {
                val jsonObject = JSONObject(str)
                if (jsonObject.getString("status").trim() == "ok") {
                    val result = jsonObject.getString("result").trim()
                    if (result == "following") {
                        EventBus.subject().onNext(FollowState(user, "follow_success"))
                    } else if (result == "requested") {
                        EventBus.subject().onNext(FollowState(user, "requested"))
                    } else {
                        EventBus.subject().onNext(FollowState(user, "follow_failed", jsonObject.getString("result")))
                    }
                } else {
                    EventBus.subject().onNext(FollowState(user, "follow_failed", jsonObject.getString("message")))
                }
            } catch (e: Exception) {
                EventBus.subject().onNext(FollowState(user, "follow_failed", e.message ?: ""))
            }
        } else {
            EventBus.subject().onNext(FollowState(user, "follow_failed", "Result empty"))
        }
    }
}
