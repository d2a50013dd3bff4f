/*
 * Performs an unfollow and reports its outcome as a NetworkState. It does this by listening on the
 * event bus for the FollowState that matches the user. unfollow stores the target id first, and
 * the bus subscription made in init compares each event's user id against it. Only success and
 * failure states for that id are posted. onCleared ends the subscription.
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

class ProcessViewModel(application: Application) : AndroidViewModel(application) {

    private val followRepository = UserActionManager(FollowServiceLocator.instance.getService(), application)
    /**
     * Holds the id of the user passed to the latest unfollow call. A second call replaces it, so a
     * later outcome for the first user is ignored.
     */
    private var userId: Long = 0

    private val networkStateLiveData = MutableLiveData<NetworkState>()
    private val disposables = CompositeDisposable()

    val networkState: LiveData<NetworkState> by lazy {
        networkStateLiveData
    }

    init {
        observeUnfollowEvents()
    }

    fun unfollow(userCommon: UserCommon) {
        // Set before the launch, so a result event emitted during the unfollow already matches
        // this id.
        userId = userCommon.id
        viewModelScope.launch(Dispatchers.Main) {
            followRepository.unfollow(userCommon)
        }
    }

    private fun observeUnfollowEvents() {
        disposables.add(RxBus.getEvents()
            .subscribe(Consumer {
                if (it is FollowState) {
                    when (it.state) {
                        "un_follow_success" -> {
                            // Only events for the user passed to the latest unfollow call are
                            // forwarded; userId stays 0 until unfollow is called.
                            if (it.user.id == userId) {
                                // A success carries a null message. A failure, below, carries the
                                // event's message.
                                networkStateLiveData.postValue(NetworkState("un_follow_success", null))
                            }
                        }
                        "un_follow_failed" -> {
                            if (it.user.id == userId) {
                                networkStateLiveData.postValue(
                                    NetworkState(
                                        "un_follow_failed",
                                        it.message
                                    )
                                )
                            }

                        }
                    }
                }
            }))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the bus subscription, so no NetworkState is posted after the view model is
        // cleared.
        disposables.clear()
    }
}
