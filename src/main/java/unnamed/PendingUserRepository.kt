/*
 * Serves the stored pending users as a paged list driven by a search query, and inserts or clears
 * them through the same DAO.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.UserPending

class PendingUserRepository(application: Application) {
    private val pendingDao = UserRoomDB.getInstance(application).pendingDao()
    val searchQuery = MutableLiveData<String>()

    /**
     * Nothing is emitted until searchQuery gets a value; each new query builds a fresh paged list
     * loaded in pages of 20.
     */
    fun getPendingUsers(): LiveData<PagedList<UserPending>> = Transformations.switchMap(searchQuery) { query ->
        val config = PagedList.Config.Builder().setPageSize(20).setInitialLoadSizeHint(20).setEnablePlaceholders(false).build()

        // Null, empty and "%%" all load everything; any other query goes to searchPaged exactly as
        // given.
        val factory = if (query == null || query == "" || query == "%%") {
            pendingDao.getAllPaged() // <--- Paging Mode: Load All
        } else {
            pendingDao.searchPaged(query) // <--- Paging Mode: Search
        }

        LivePagedListBuilder(factory, config).build()
    }
    /**
     * Runs on the calling thread, since no dispatcher is applied here.
     */
    fun insertPending(list: List<UserPending>) {
        pendingDao.insertAll(list)
    }
    fun clearPending() {
        pendingDao.deleteAll()
    }
}
