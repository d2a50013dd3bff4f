/*
 * Exposes a paged follower list and a follower count from MyFollowingRepository, passes search
 * text to it, and turns RxBus hide-ads events into a LiveData flag. The RxBus subscription starts
 * when the ViewModel is built and is disposed in onCleared.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.velvenor.follower.model.MyUserFollower
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/** ViewModel expose the LiveData (List<User>) to the UI. [FansViewModel] can also handle user interactions and talk to the repository to fetch or save data */class FansViewModel(application: Application) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    private val repository: MyFollowingRepository = MyFollowingRepository(application)

    val followers: LiveData<PagedList<MyUserFollower>> = repository.getPagedFollowers()

    private val isHideAdsLiveData = MutableLiveData<Boolean>()

    init {
        // The subscription lasts for the ViewModel's lifetime. Only a HideAdsEvent with isHidden
        // true changes state, and the flag is only ever set to true, never back to false.
        disposables.add(RxBus.getEvents().subscribe(Consumer {
            event ->
            if(event is HideAdsEvent){
                if(event.isHidden){
                    isHideAdsLiveData.postValue(true)
                }
            }
        }))
    }

    val isHideAds: LiveData<Boolean> by lazy { isHideAdsLiveData }

    val count by lazy {
        repository.followingCount
    }



    fun search(input: String) {
        repository.searchQuery.value = input
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
