/*
 * Delegates both methods to one UserInfoLoader built from the given ApiService and
 * CompositeDisposable, so the LiveData returned is the loader's own.
 */
package unnamed

import androidx.lifecycle.LiveData
import com.velvenor.follower.model.User
import io.reactivex.disposables.CompositeDisposable

class UserInfoRepository(apiInterface: ApiService, compositeDisposable: CompositeDisposable) {
    private val loader: UserInfoLoader = UserInfoLoader(apiInterface, compositeDisposable)

    fun getUserInfoLiveData(): LiveData<User> {
        return loader.getUser()
    }

    fun loadUserInfo(userId: Long) {
        loader.loadUser(userId)
    }

}
