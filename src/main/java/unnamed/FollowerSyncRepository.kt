package unnamed

import androidx.lifecycle.LiveData
import io.reactivex.disposables.CompositeDisposable

/**
 * Exposes FollowerLoader's state. loadFollowers sends the id with an empty cursor.
 */
class FollowerSyncRepository(apiInterface: ApiService, compositeDisposable: CompositeDisposable) {
    private val loader: FollowerLoader = FollowerLoader(apiInterface, compositeDisposable)

    fun getNetworkState(): LiveData<NetworkState> {
        return loader.getNetworkState()
    }

    fun loadFollowers(id: String) {
        // The caller's CompositeDisposable is handed on to the loader, and this class never clears
        // it.
        loader.loadFollowers(id, "")
    }

}
