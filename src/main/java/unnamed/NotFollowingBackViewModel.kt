/*
 * Backs a paged list of followed accounts filtered by search text, together with the repository's
 * follower count and a flag for hiding ads. The flag is driven by HideAdsEvent messages from the
 * event bus. The subscription starts in init and is disposed in onCleared.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.velvenor.follower.model.MyUserFollowing
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class NotFollowingBackViewModel(application: Application) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()
    private val followingRepository = MyFollowingRepository(application)
    private val hideAdsLiveData = MutableLiveData<Boolean>()

    val isHideAds: LiveData<Boolean> by lazy {
        hideAdsLiveData
    }

    /**
     * Despite its name, this exposes the repository's followerCount.
     */
    val count by lazy { followingRepository.followerCount }
    val pagedFollowing: LiveData<PagedList<MyUserFollowing>> = followingRepository.getPagedFollowing()

    init {
        disposables.add(RxBus.getEvents()
            .subscribe(Consumer {
                // Only an event with isHidden true posts. A false event leaves the flag as it was,
                // so once it is true it stays true for this view model.
                if (it is HideAdsEvent) {
                    if (it.isHidden) {
                        hideAdsLiveData.postValue(true)
                    }
                }
            }))
    }

    fun search(input: String) {
        followingRepository.searchQuery.value = input
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
