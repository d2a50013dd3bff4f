/*
 * Feeds a user detail screen with three streams: the user's info, the friendship status and
 * follow-state strings. refreshUser starts the info and friendship loads for one id, and
 * removeAccept hands a user to the action manager. A single CompositeDisposable is shared by the
 * event subscription, the user-info loader and the friendship and remove calls, so onCleared
 * disposes everything added to it in one step. Bus events become strings: a FollowState gives its
 * own state, and an AcceptFollowEvent gives "accept_follow_success".
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velvenor.follower.model.UserCommon
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Lets other code use this same class under the name DialogDetailViewModel.
 */
typealias DialogDetailViewModel = DetailViewModel

class DetailViewModel(application: Application) : AndroidViewModel(application) {

    private val followDisposables = CompositeDisposable()
    private val followRepository = UserActionManager(FollowServiceLocator.instance.getService(), application)
    private val userInfoLoader = UserInfoLoader(FollowServiceLocator.instance.getService(), followDisposables)
    /**
     * Only this class writes here; screens read it through the read-only stateFollow.
     */
    private val stateFollowData = MutableLiveData<String>()

    val stateFollow: LiveData<String> by lazy {
        stateFollowData
    }

    val friendShip by lazy {
        followRepository.getActionLiveData()
    }

    val user by lazy {
        userInfoLoader.getUser()
    }

    init {
        // The event subscription is registered before the constructor returns
                followDisposables.add(RxBus.getEvents()
                    .subscribe(Consumer {
                        if (it is FollowState) {
                            // postValue may be called from any thread, so this callback works
                            // whichever thread the bus emits on.
                            stateFollowData.postValue(it.state)
                        }
                        if (it is AcceptFollowEvent) {
                            stateFollowData.postValue("accept_follow_success")
                        }
                    }))
    }


    fun refreshUser(id: Long) {
        // The two launches are independent, so the info and the friendship status load in no fixed
        // order.
        viewModelScope.launch(Dispatchers.Main) {
            userInfoLoader.loadUser(id)
        }
        viewModelScope.launch(Dispatchers.Main) {
            followRepository.loadFriendshipStatus(id, followDisposables)
        }
    }

    fun removeAccept(userCommon: UserCommon) {
        followRepository.removeAccept(
            userCommon,
            followDisposables,
            FollowServiceLocator.instance.getApiService()
        )
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every subscription added so far, including the bus subscription made in
        // init.
        followDisposables.clear()
    }
}
