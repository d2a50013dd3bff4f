package unnamed

import com.velvenor.follower.model.UserCommon
import io.reactivex.functions.Consumer

class RemoveAcceptErrorConsumer(
    private val apiInterface: ApiService,
    private val user: UserCommon
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        EventBus.subject().onNext(FollowState(user, "remove_accept_failed", t.message ?: ""))
    }
}
