/*
 * Backs a follower screen: it exposes a paged follower list and a follower count from two
 * repositories, feeds search text into the follower repository, and turns EventBus events into
 * LiveData. The subscription starts in init and is held in a CompositeDisposable until onCleared
 * clears it. Profile clicks become dialog requests, and failed follow actions become one-shot
 * error messages.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.velvenor.follower.model.MyUserFollower
import io.reactivex.disposables.CompositeDisposable

class FollowerViewModel(application: Application) : AndroidViewModel(application) {
    private val followerRepository = MyFollowerRepository(application)
    private val countRepository = UserCountRepository(application)
    private val disposables = CompositeDisposable()

    private val errorLiveData = SingleLiveEvent<String>()
    val stateFollow: LiveData<String> by lazy { errorLiveData }

    val countFollower: LiveData<Int> by lazy { countRepository.followersCount }

    private val dialogDetailLiveData = MutableLiveData<ProfileClickEvent>()
    val userDialogDetail: LiveData<ProfileClickEvent> by lazy { dialogDetailLiveData }

    /**
     * Built once when the ViewModel is created; search only changes the repository's query and
     * never replaces this LiveData.
     */
    val followerList: LiveData<PagedList<MyUserFollower>> =
        followerRepository.getPagedFollowers()

    init {
        observeEvents()
    }

    fun search(input: String) {
        followerRepository.searchQuery.value = input
    }

    private fun observeEvents() {
        disposables.add(
            EventBus.observe()
                .subscribe { event ->
                    if (event is ProfileClickEvent) {
                        dialogDetailLiveData.postValue(event)
                    }
                    else if(event is FollowState){
                        // Each of the six listed states posts the event's message unchanged, so a
                        // FollowState with state "remove_failed" and message m shows m; any other
                        // state, and any event of another type, is dropped.
                        when(event.state ){
                            "wait_few_minute"->{
                                errorLiveData.postValue(event.message)
                            }
                            "follow_failed"->{
                                errorLiveData.postValue(event.message)
                            }
                            "un_follow_failed"->{
                                errorLiveData.postValue(event.message)
                            }
                            "cancel_follow_failed"->{
                                errorLiveData.postValue(event.message)
                            }
                            "accept_follow_failed"->{
                                errorLiveData.postValue(event.message)
                            }
                            "remove_failed"->{
                                errorLiveData.postValue(
                                    event.message
                                )
                            }
                        }
                    }
                }
        )
    }
    /**
     * Clearing disposes the EventBus subscription, so events stop reaching this ViewModel once it
     * is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
