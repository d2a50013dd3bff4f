package unnamed

import com.velvenor.follower.model.UserCommon
import io.reactivex.functions.Consumer

class AcceptErrorConsumer(private val user: UserCommon) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        EventBus.subject().onNext(FollowState(user, "accept_follow_failed", t.message ?: ""))
    }
}
