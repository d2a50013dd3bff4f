package unnamed

import com.velvenor.follower.model.UserCommon
import com.velvenor.follower.model.removeaccept.RemoveAccept
import io.reactivex.functions.Consumer

class RemoveAcceptConsumer(
    private val apiInterface: ApiService,
    private val user: UserCommon
) : Consumer<RemoveAccept> {

    override fun accept(removeAccept: RemoveAccept) {
        if (removeAccept.status.trim() == "ok") {
            EventBus.subject().onNext(FollowState(user, "remove_accept_success", null))
        } else {
            EventBus.subject().onNext(FollowState(user, "remove_accept_failed", "Not followed by user"))
        }
    }
}
