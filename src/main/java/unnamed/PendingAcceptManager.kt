package unnamed

import androidx.lifecycle.LiveData
import io.reactivex.disposables.CompositeDisposable

/**
 * Exposes FollowingLoader's state. acceptRequest passes the id straight through.
 */
class PendingAcceptManager(apiInterface: ApiService, compositeDisposable: CompositeDisposable) {
    private val repository: FollowingLoader = FollowingLoader(apiInterface, compositeDisposable)

    fun getAcceptLiveData(): LiveData<ProfileState> {
        return repository.getFollowing()
    }

    fun acceptRequest(id: String) {
        repository.loadFollowing(id)
    }

}
