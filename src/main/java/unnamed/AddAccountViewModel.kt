/*
 * Saves a newly signed-in user as the current account and reports whether its id was new. In a
 * joined child coroutine it optionally deletes the current account, counts stored rows for the
 * user's id, saves the user, writes current-account keys to Hawk, sets
 * MainActivityViewModel.cookie and opens UserRoomDB for the username; only after that join does it
 * post the result.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.User
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddAccountViewModel(application: Application) : AndroidViewModel(application) {

    private val addResultLiveData = MutableLiveData<Int>()
    val stateLogin: LiveData<Int> by lazy { addResultLiveData }

    private val userRepository = UserRepository(application)

    fun addAccount(user: User, isFirstAccount: Boolean) {
        // Written inside the child and read after the join: 1 when no row had the user's id before
        // saving, otherwise 0, so a count of 1 leaves 0.
        var addResult = 0
        viewModelScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {

                if (!isFirstAccount) {
                    // For a non-first account the account in MainActivityViewModel.idCurrent is
                    // deleted before the new one is saved.
                    deleteAccount(MainActivityViewModel.idCurrent)
                }

                UserRoomDB.releaseInstance()

                // user.id, user.username and user.cookie must all be non-null, since each is read
                // with !! below.
                val countId = userRepository.countUserById(user.id!!)

                if (countId == 0) {
                    Hawk.put("isFromNewAccount",true)
                    addResult = 1
                }

                // Inserted as a child of this block, so the join below waits for the row.
                userRepository.saveUser(
                    viewModelScope = this,
                   user =  user
                )

                Hawk.put("add_account_one", false)
                Hawk.put("id_user_current", user.id!!)
                Hawk.put("username_user_current", user.username!!)

                MainActivityViewModel.cookie = user.cookie!!

                UserRoomDB.getInstance(getApplication(), user.username!!)
            }.join()
            addResultLiveData.postValue(addResult)
        }
    }

    private fun deleteAccount(id: Long) {
        userRepository.deleteUser(userId = id)
    }
}
