package unnamed

import androidx.lifecycle.LiveData
import io.reactivex.disposables.CompositeDisposable

/**
 * Starts UserPendingLoader with an empty cursor, which makes it page through the list by itself.
 */
class PendingSyncRepository(apiInterface: ApiService, compositeDisposable: CompositeDisposable) {
    private val loader: UserPendingLoader = UserPendingLoader(apiInterface, compositeDisposable)

    fun getNetworkState(): LiveData<NetworkState> {
        // Returns the loader's own LiveData, so observers see every state it posts.
        return loader.networkState
    }

    fun loadFirstPage() {
        loader.loadPendingUsers("")
    }

}
