package unnamed

import androidx.lifecycle.LiveData
import io.reactivex.disposables.CompositeDisposable

/**
 * Starts UserPendingLoader with an empty cursor, which makes it page through the list by itself.
 */
class PendingUsersLoader(apiInterface: ApiService, compositeDisposable: CompositeDisposable) {
    private val repository: UserPendingLoader = UserPendingLoader(apiInterface, compositeDisposable)

    fun getPendingLiveData(): LiveData<ProfileState> {
        return repository.liveData
    }

    fun loadFirstPage() {
        repository.loadPendingUsers("")
    }

}
