/*
 * Exposes paged pending users with a search filter and a pending count, and turns RxBus events
 * into UI state: profile clicks become dialog data, and failed follow states become one-shot error
 * messages. The subscription starts in init, after the backing fields exist, and is cleared in
 * onCleared.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.velvenor.follower.model.UserPending
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class PendingViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: PendingUserRepository = PendingUserRepository(application)
    private val repositoryCount: UserCountRepository = UserCountRepository(application)
    private val disposables = CompositeDisposable()
    /**
     * The lazy delegates read the private LiveData declared below on first access, not during
     * construction while it is still unset.
     */
    val userDialogDetail: LiveData<ProfileClickEvent> by lazy { dialogDetailLiveData }
    val stateFollow: LiveData<String> by lazy { errorLiveData }
    private val dialogDetailLiveData = MutableLiveData<ProfileClickEvent>()
    private val errorLiveData = SingleLiveEvent<String>()

    val pendingUsers: LiveData<PagedList<UserPending>> = repository.getPendingUsers()

    init {
        subscribeToEvents()
    }

    fun search(input: String) {
        repository.searchQuery.value = input
    }

    /**
     * Read from UserCountRepository on first access, then cached.
     */
    val countUserPending by lazy { repositoryCount.pendingCount }

    private fun subscribeToEvents() {
        disposables.add(RxBus.getEvents().subscribe(Consumer {
            event ->
            if(event is ProfileClickEvent){
                dialogDetailLiveData.postValue(event)
            }else if(event is FollowState){
                // Seven failure states post their message, including remove_accept_failed; any
                // other FollowState is ignored.
                when(event.state){
                    "accept_follow_failed","un_follow_failed","remove_accept_failed","cancel_follow_failed","follow_failed",
                    "remove_failed","wait_few_minute"->{errorLiveData.postValue(event.message)}
                    else ->{}
                }
            }
        }))
    }


    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
