/*
 * Passes UI actions unchanged to a FollowManager that it builds from the given ApiService. Results
 * come back only through the LiveData from getActionLiveData. Unfollow and cancel-follow also read
 * a user agent string through the Context held here.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import com.velvenor.follower.model.UserCommon
import io.reactivex.disposables.CompositeDisposable

/**
 * Routes user actions to FollowManager.
 */
class UserActionManager(apiInterface: ApiService, private val context: Context) {
    /**
     * Each instance has its own FollowManager, so getActionLiveData reports only actions started
     * through this same instance.
     */
    private val repository: FollowManager = FollowManager(apiInterface)

    fun follow(user: UserCommon) {
        repository.follow(user)
    }

    fun acceptFollow(user: UserCommon, compositeDisposable: CompositeDisposable) {
        repository.acceptFollowRequest(user, compositeDisposable)
    }

    fun loadFriendshipStatus(id: Long, compositeDisposable: CompositeDisposable) {
        repository.loadFriendshipStatus(id, compositeDisposable)
    }

    fun getActionLiveData(): LiveData<NetworkState> {
        return repository.state
    }

    fun unfollow(user: UserCommon) {
        // The user agent is looked up on every call, not stored.
        repository.unfollow(user, getInstance().getUserAgent(context))
    }

    /**
     * The apiService passed here goes to the repository and can differ from the one given to the
     * constructor.
     */
    fun removeAccept(user: UserCommon, compositeDisposable: CompositeDisposable, apiService: ApiService) {
        repository.removeAccept(user, compositeDisposable, apiService)
    }

    fun removeFollower(user: UserCommon) {
        repository.removeFollower(user)
    }

    fun cancelFollow(user: UserCommon) {
        repository.cancelFollow(user, getInstance().getUserAgent(context))
    }
}
