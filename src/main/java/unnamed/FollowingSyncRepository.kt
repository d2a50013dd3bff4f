package unnamed

import androidx.lifecycle.LiveData
import io.reactivex.disposables.CompositeDisposable

/**
 * Exposes FollowingLoader's state. loadFollowing passes the id straight through.
 */
class FollowingSyncRepository(apiInterface: ApiService, compositeDisposable: CompositeDisposable) {
    /**
     * The caller's CompositeDisposable is handed on to the loader, and this class never clears it.
     */
    private val loader: FollowingLoader = FollowingLoader(apiInterface, compositeDisposable)

    fun getNetworkState(): LiveData<NetworkState> {
        return loader.getNetworkState()
    }

    fun loadFollowing(id: String) {
        loader.loadFollowing(id)
    }

}
