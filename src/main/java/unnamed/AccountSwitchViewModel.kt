/*
 * Switches the active account: it looks up the stored user by id, saves that username under
 * "username_user_current" in Hawk, obtains the UserRoomDB instance for it, then resets load flags
 * through UserDatabaseManager, each step joined before the next. stateLogin receives true both on
 * success and when the user or username is missing.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velvenor.follower.database.UserRoomDB
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AccountSwitchViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set by the first call and never cleared in this class, so every later call on the same
     * instance returns at once.
     */
    private var isSwitching = false

    private val loginStateLiveData = MutableLiveData<Boolean>()
    val stateLogin: LiveData<Boolean> by lazy { loginStateLiveData }

    private val userRepository = UserRepository(application)

    fun switchAccount(id: Long) {
        if (isSwitching) return
        isSwitching = true

        viewModelScope.launch(Dispatchers.IO) {
            val user = userRepository.getUserById(id)
            when {
                user == null -> {
                    loginStateLiveData.postValue(true)
                    // A failure posts the same true as a completed switch, then cancels this
                    // coroutine.
                    cancel()
                }
                user.username == null -> {
                    loginStateLiveData.postValue(true)
                    cancel()
                }
                else -> {

                    launch(Dispatchers.IO) {
                        Hawk.put("username_user_current", user.username)
                        user.username?.let {
                            UserRoomDB.getInstance(
                                getApplication(),
                                it
                            )
                        }
                    }.join()

                    // Clear the cache and report completion
                    clearCacheAndNotify()
                }
            }
        }
    }

    /**
     * Runs as a new coroutine in viewModelScope rather than a child of the switch, and posts true
     * only after the flag reset has joined.
     */
    private fun clearCacheAndNotify() {
        viewModelScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                UserDatabaseManager(getApplication()).resetLoadFlags()
            }.join()
            loginStateLiveData.postValue(true)
        }
    }
}
