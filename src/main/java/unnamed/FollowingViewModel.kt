/*
 * Backs a list of followed accounts: a paged list filtered by search text, a following count,
 * profile clicks and follow error messages. search writes the text into the repository's
 * searchQuery, and the repository uses it to drive followingList. An event-bus subscription,
 * started in init and ended in onCleared, routes each event to one of two LiveData. A
 * ProfileClickEvent goes to userDialogDetail, and certain FollowState failures send their message
 * to stateFollow.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.velvenor.follower.model.MyUserFollowing
import io.reactivex.disposables.CompositeDisposable

class FollowingViewModel(application: Application) : AndroidViewModel(application) {
    private val followingRepository = MyFollowingRepository(application)
    private val countRepository = UserCountRepository(application)
    private val disposables = CompositeDisposable()

    /**
     * Built eagerly during construction, unlike the lazy properties below, so the repository sets
     * up paging as soon as the view model exists.
     */
    val followingList: LiveData<PagedList<MyUserFollowing>> =
        followingRepository.getPagedFollowingSimple()

    private val errorLiveData = SingleLiveEvent<String>()
    val stateFollow: LiveData<String> by lazy { errorLiveData }

    val countFollowing: LiveData<Int> by lazy { countRepository.followingCount }

    /**
     * Holds the most recent ProfileClickEvent, so a screen that observes after a click still
     * receives the last one.
     */
    private val dialogDetailLiveData = MutableLiveData<ProfileClickEvent>()
    val userDialogDetail: LiveData<ProfileClickEvent> by lazy { dialogDetailLiveData }

    init {
        observeEvents()
    }

    fun search(input: String) {
        followingRepository.searchQuery.value = input
    }


    private fun observeEvents() {
        disposables.add(
            EventBus.observe()
                .subscribe { event ->

                    if (event is ProfileClickEvent) {
                        dialogDetailLiveData.postValue(event)
                    }
                    else if(event is FollowState){
                        // Only these six failure states forward their message. Any other state is
                        // dropped because the when has no else branch. For example,
                        // "follow_failed" with message m posts m, while "un_follow_success" posts
                        // nothing.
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

    override fun onCleared() {
        super.onCleared()
        // Ends the bus subscription so events stop reaching this cleared view model.
        disposables.clear()
    }
}
