/*
 * Wraps UserActivityDao. Posting a term to searchQuery makes getPagedActivities swap in a new
 * paged list in pages of 20, either the LIKE search or all rows. The other members read counts and
 * the full list straight from the DAO.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.UserActivity

class UserActivityRepository(application: Application) {

    private val dao: UserActivityDao =
            UserRoomDB.getInstance(application).userActivityDao()
    /**
     * Nothing emits until a value is posted; null, "" or "%%" show all rows.
     */
    var searchQuery = MutableLiveData<String>()

    fun getPagedActivities(): LiveData<PagedList<UserActivity>> {
        val config = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(20)
                .setPageSize(20).build()

        return Transformations.switchMap(searchQuery) {
            var users: LiveData<PagedList<UserActivity>>

            if (it != null && it != "" && it != "%%")
                users = LivePagedListBuilder(dao.searchPaged(it), config).build()
            else
                users = LivePagedListBuilder(dao.getAllPaged(), config).build()

            users
        }
    }

    val count: LiveData<Int>
        get() = dao.getCount()

    fun insertAll(users: List<UserActivity>) {
        dao.insertAll(users)
    }

    /**
     * Queries again on each read, in ascending created_date order.
     */
    val activities: List<UserActivity>
        get() = dao.getAll()
    val totalCount: Int
        get() = dao.getTotalCount()

    fun deleteAll() {
        dao.deleteAll()
    }
}
