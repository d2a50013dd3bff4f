/*
 * Wraps UnFollowerDao with one unfiltered paged list sorted by name, plus pass-through deletes,
 * inserts and counts. The companion reads all rows through another instance's private DAO.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.UnFollower

class UnFollowerRepository(application: Application) {

    private val dao: UnFollowerDao =
            UserRoomDB.getInstance(application).unFollowerDao()

    fun getPagedUnFollowers(): LiveData<PagedList<UnFollower>> {
        val config = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(20)
                .setPageSize(20).build()
        return LivePagedListBuilder(dao.getAllPaged(), config).build()
    }

    fun insertAll(users: List<UnFollower>) = dao.insertAll(users)

    /**
     * Removes only the rows not marked deleted.
     */
    fun clearAll() {
        dao.clearAll()
    }

    fun deleteAll() = dao.deleteAll()

    fun getCount() = dao.getCount()

    fun removeIfExists(userId: Long) {
        if (dao.countByUserId(userId) != 0) dao.deleteByUserId(userId)
    }

    /**
     * Removes the rows marked deleted = 1 rather than changing a read flag.
     */
    fun markAllRead() = dao.deleteSelected()

    companion object {
        // A companion may use its class's private members, so this reaches dao directly; rows come
        // back sorted by full_name.
        fun getUnFollowersOf(unFollowerRepository: UnFollowerRepository): List<UnFollower> {
            return unFollowerRepository.dao.getAll()
        }
    }

}
