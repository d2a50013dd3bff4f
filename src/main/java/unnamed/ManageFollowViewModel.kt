/*
 * Loads the current user and one list of followed or following accounts. It chooses the list from
 * the direction (loadFollowing or loadFollowers) and a FollowTab. Each load runs in an IO
 * coroutine and publishes with postValue. Both load methods write to the same
 * followingListLiveData. Two calls made close together can therefore finish in either order, and
 * the list shown is whichever result was posted last.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velvenor.follower.model.MyUserFollowing
import com.velvenor.follower.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.UnfollowConfirmDialog.FollowTab

class ManageFollowViewModel(application: Application) : AndroidViewModel(application) {

    private val followListRepository = MyFollowingRepository(application)
    private val userRepository = UserRepository(application)

    private val userLiveData = MutableLiveData<User>()
    private val followingListLiveData = MutableLiveData<List<MyUserFollowing>>()

    val listUserFollowing: LiveData<List<MyUserFollowing>> by lazy {
        followingListLiveData
    }

    val user: LiveData<User> by lazy { userLiveData }


    init {
        // Runs once per view model, so a later change of current user is not picked up here.
        loadCurrentUser()
    }

    /**
     * The id is read from MainActivityViewModel.idCurrent when the coroutine runs, not when the
     * view model was built.
     */
    private fun loadCurrentUser() {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue hands the result from the IO thread to the main thread.
            userLiveData.postValue(
                userRepository.getUserById(
                    MainActivityViewModel.idCurrent
                )
            )
        }
    }

    /**
     * Maps each tab to a repository query: DON_FOLLOW_YOU_BACK uses getFollowingList, MUTUAL uses
     * getMutualList, and FOLLOWING uses getNewList. The when is used as an expression, so it must
     * cover every FollowTab value.
     */
    fun loadFollowing(typeTab: FollowTab) {
        viewModelScope.launch(Dispatchers.IO) {
            followingListLiveData.postValue(
                when (typeTab) {
                    FollowTab.DON_FOLLOW_YOU_BACK -> {
                        followListRepository.getFollowingList()
                    }
                    FollowTab.MUTUAL -> {
                        followListRepository.getMutualList()
                    }
                    FollowTab.FOLLOWING -> {
                        followListRepository.getNewList()
                    }
                }
            )
        }
    }

    /**
     * Uses the same tabs as loadFollowing but maps them to different queries. DON_FOLLOW_YOU_BACK
     * uses getFollowingOnlyList, MUTUAL uses getFollowersList, and FOLLOWING uses getSortedList.
     */
    fun loadFollowers(typeTab: FollowTab) {
        viewModelScope.launch(Dispatchers.IO) {
            followingListLiveData.postValue(
                when (typeTab) {
                    FollowTab.DON_FOLLOW_YOU_BACK -> {
                        followListRepository.getFollowingOnlyList()
                    }
                    FollowTab.MUTUAL -> {
                        followListRepository.getFollowersList()
                    }
                    FollowTab.FOLLOWING -> {
                        followListRepository.getSortedList()
                    }
                }
            )
        }
    }
}
