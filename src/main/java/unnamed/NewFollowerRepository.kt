/*
 * Wraps NewFollowerDao with one unfiltered paged list sorted by name, plus direct pass-through
 * calls for inserts, reads, counts and the read-marker updates.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.UserNewFollower

class NewFollowerRepository(application: Application) {
    private val dao: NewFollowerDao = UserRoomDB.getInstance(application).newFollowerDao()

    fun getPagedNewFollowers(): LiveData<PagedList<UserNewFollower>> {
        val config = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(20)
                .setPageSize(20).build()

        return LivePagedListBuilder(dao.getAllPaged(), config).build()
    }

    fun insertAll(users: List<UserNewFollower>) {
        dao.insertAll(users)
    }

    fun insert(user: UserNewFollower) = dao.insert(user)

    fun getAllNewFollowers() = dao.getAll()

    /**
     * Delegates to deleteAll, which removes only rows already marked notified; unread rows remain.
     */
    fun clearAll() = dao.deleteAll()

    fun getCount() = dao.getCount()

    fun markAllRead() = dao.markAllRead()

    /**
     * Deletes only when a count shows the user has a row; otherwise no delete is issued.
     */
    fun removeIfExists(userId: Long) {
        if (dao.countByUserId(userId) != 0) dao.deleteByUserId(userId)
    }
}
