package unnamed

import androidx.lifecycle.LiveData
import com.velvenor.follower.model.User
import io.reactivex.disposables.CompositeDisposable

/**
 * Forwards to UserInfoLoader and exposes the user it loads as LiveData.
 */
class UserInfoLoader2(apiInterface: ApiService, compositeDisposable: CompositeDisposable) {
    private val repository: UserInfoLoader = UserInfoLoader(apiInterface, compositeDisposable)

    fun getUserInfoLiveData(): LiveData<User> {
        return repository.getUser()
    }

    fun loadUserInfo(userId: Long) {
        repository.loadUser(userId)
    }

}
