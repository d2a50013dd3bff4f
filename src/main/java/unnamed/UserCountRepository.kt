/*
 * Collects three live counts from the follower, following and pending DAOs of one UserRoomDB
 * instance; each property read returns a new LiveData.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.LiveData

import com.velvenor.follower.database.UserRoomDB

class UserCountRepository(application: Application) {
    private val followerDao: MyUserFollowerDao = UserRoomDB.getInstance(application).myUserFollowerDao()
    private val followingDao: MyUserFollowingDao = UserRoomDB.getInstance(application).myUserFollowingDao()
    private val pendingDao: PendingDao = UserRoomDB.getInstance(application).pendingDao()
    val followersCount: LiveData<Int>
        get() = followerDao.getCount()
    /**
     * Counts user_temp rows whose user_id is not among the my_user_follower rows.
     */
    val followingCount: LiveData<Int>
        get() = followingDao.getPendingCount()
    val pendingCount: LiveData<Int>
        get() = pendingDao.getCount()
}
