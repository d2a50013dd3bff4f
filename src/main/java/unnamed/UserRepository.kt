/*
 * Wraps the user DAO. saveUser, loadCurrentUser and loadUserList run on Dispatchers.IO in the
 * caller's scope and post results to LiveData, while the other methods call the DAO on the calling
 * thread.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velvenor.follower.database.UserDataDB
import com.velvenor.follower.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserRepository(private val application: Application) {

    private val userDao = UserDataDB.getInstance(application).userDao()
    private val currentUser = MutableLiveData<User>()
    private val userList = MutableLiveData<List<User>>()
    /**
     * The lazy block only returns userList, so this is the same object that loadUserList posts to.
     */
    val listUser: LiveData<List<User>> by lazy {
        userList
    }

    fun getCurrentUserLiveData(): LiveData<User> = currentUser

    fun saveUser(viewModelScope: CoroutineScope, user: User) {
        viewModelScope.launch(Dispatchers.IO) {
            userDao.insert(user)
        }
    }

    /**
     * idCurrent is read once, when this method is called; after it changes, a new call is needed.
     */
    fun getLoggedInUser(): LiveData<User> = userDao.getByIdLive(MainActivityViewModel.idCurrent)
    fun getAllUsers() = userDao.getAllSorted()
    fun countUserById(id: Long) = userDao.countByUserId(id)
    fun getUserById(id: Long) = userDao.getById(id)
    fun loadCurrentUser(viewModelScope: CoroutineScope) {
        viewModelScope.launch(Dispatchers.IO) {
            currentUser.postValue(userDao.getById(MainActivityViewModel.idCurrent))
        }
    }

    fun loadUserList(viewModelScope: CoroutineScope) {
        viewModelScope.launch(Dispatchers.IO) {
            // Looks the DAO up again instead of using userDao; if either safe call yields null,
            // null is posted.
            userList.postValue(UserDataDB.getInstance(application)?.userDao()?.getAllUsers())
        }
    }

    fun deleteUser(userId: Long) {
        userDao.deleteByUserId(userId)
    }

}
