/*
 * Wraps the follower-cache DAO from the shared UserRoomDB instance and passes reads, inserts and
 * the full wipe straight through, returning plain values rather than LiveData.
 */
package unnamed

import android.app.Application

import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.MyUserFollowerCache

class MyFollowerCacheRepository(application: Application) {

    private val cacheDao: MyUserFollowerCacheDao =
            UserRoomDB.getInstance(application).myUserFollowerCacheDao()

    /**
     * Queries again on every read, sorted by full_name ignoring case.
     */
    val cache: List<MyUserFollowerCache>
        get() = cacheDao.getAll()

    fun insertAll(users: List<MyUserFollowerCache>) {
        cacheDao.insertAll(users)
    }

    fun insert(user: MyUserFollowerCache) {
        cacheDao.insert(user)
    }

    /**
     * Clear out old caches
     */
    fun clearCache() {
        cacheDao.deleteAll()
    }
}
