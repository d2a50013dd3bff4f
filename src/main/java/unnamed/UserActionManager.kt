package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import com.velvenor.follower.model.UserCommon
import io.reactivex.disposables.CompositeDisposable

/**
 * Routes user actions to FollowManager. The method names here differ from the FollowManager calls
 * they make, so check the call, not the name.
 */
class UserActionManager(apiInterface: ApiService, private val context: Context) {
    private val repository: FollowManager = FollowManager(apiInterface)

    fun insertUser(user: UserCommon) {
        repository.follow(user)
    }

    fun insertUserWithDisposable(user: UserCommon, compositeDisposable: CompositeDisposable) {
        repository.acceptFollowRequest(user, compositeDisposable)
    }

    fun deleteUserById(id: Long, compositeDisposable: CompositeDisposable) {
        repository.loadFriendshipStatus(id, compositeDisposable)
    }

    fun getActionLiveData(): LiveData<ProfileState> {
        return repository.state
    }

    fun followUser(user: UserCommon) {
        // Passes the user agent from getInstance(), which depends on the context given at
        // construction.
        repository.unfollow(user, getInstance().getUserAgent(context))
    }

    fun followUserWithApi(user: UserCommon, compositeDisposable: CompositeDisposable, apiService: ApiService) {
        repository.removeAccept(user, compositeDisposable, apiService)
    }

    fun removeUser(user: UserCommon) {
        repository.removeFollower(user)
    }

    fun unfollowUser(user: UserCommon) {
        repository.cancelFollow(user, getInstance().getUserAgent(context))
    }
}
