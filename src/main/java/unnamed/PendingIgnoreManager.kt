package unnamed

import androidx.lifecycle.LiveData
import io.reactivex.disposables.CompositeDisposable

/**
 * Exposes FollowerLoader's state. ignoreRequest sends the id with an empty cursor.
 */
class PendingIgnoreManager(apiInterface: ApiService, compositeDisposable: CompositeDisposable) {
    private val repository: FollowerLoader = FollowerLoader(apiInterface, compositeDisposable)

    fun getIgnoreLiveData(): LiveData<ProfileState> {
        return repository.getFollowers()
    }

    fun ignoreRequest(id: String) {
        repository.loadFollowers(id, "")
    }

}
