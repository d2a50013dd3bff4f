package unnamed

import android.app.Application
import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.MyUserFollower
import com.velvenor.follower.model.MyUserFollowing
import com.velvenor.follower.model.UserActivity
import com.velvenor.follower.model.UserCommon

/**
 * Wraps the Room DAOs.
 */
class UserDatabaseManager(private val application: Application) {

    private val followerDao: MyUserFollowerDao = UserRoomDB.getInstance(application).myUserFollowerDao()
    private val followingDao: MyUserFollowingDao = UserRoomDB.getInstance(application).myUserFollowingDao()

    private val newFollowerDao: NewFollowerDao = UserRoomDB.getInstance(application).newFollowerDao()
    private val unFollowerDao: UnFollowerDao = UserRoomDB.getInstance(application).unFollowerDao()

    private val followerCacheDao: MyUserFollowerCacheDao = UserRoomDB.getInstance(application).myUserFollowerCacheDao()

    private val pendingDao: PendingDao = UserRoomDB.getInstance(application).pendingDao()

    private val activityDao: UserActivityDao = UserRoomDB.getInstance(application).userActivityDao()

    fun insertFollower(user: MyUserFollower) {
        followerDao.insert(user)
    }

    fun insertFollowing(user: MyUserFollowing) {
        followingDao.insert(user)
    }

    fun updateFollowerStatus(userId: Long, flag: Boolean) {
        // Most updates check that the row exists first, so an unknown id is a no-op rather than an
        // error.
        if (followerDao.countByUserId(userId) != 0)
            followerDao.updateNotified(userId, flag)
    }

    fun updateFollowingStatus(userId: Long, flag: Boolean) {
        // Writes to the follower table, not the following table.
        if (followerDao.countByUserId(userId) != 0)
            followerDao.updateFlag(userId, flag)
    }

    fun updateFavoriteStatus(userId: Long, flag: Boolean) {
        if (newFollowerDao.countByUserId(userId) != 0)
            newFollowerDao.updateFlag(userId, flag)
    }

    fun updateRestrictStatus(userId: Long, flag: Boolean) {
        if (unFollowerDao.countByUserId(userId) != 0)
            unFollowerDao.updateFlag(userId, flag)
    }

    fun updateBlockStatus(userId: Long, flag: Boolean) {
        // Changes the notified flag in the new-follower table.
        if (newFollowerDao.countByUserId(userId) != 0)
            newFollowerDao.updateNotified(userId, flag)
    }

    fun updateUnfollowStatus(userId: Long, flag: Boolean) {
        if (followerCacheDao.countByUserId(userId) != 0)
            followerCacheDao.updateFlag(userId, flag)
    }

    fun updateFavoriteFlags(favoriteUserId: Long, unfamiliar: Boolean, notify: Boolean) {
        if (newFollowerDao.countByUserId(favoriteUserId) != 0)
            newFollowerDao.updateFlags(favoriteUserId, unfamiliar, notify)
    }

    fun updateRestrictFlags(restrictUserId: Long, unfamiliar: Boolean, notify: Boolean) {
        if (unFollowerDao.countByUserId(restrictUserId) != 0)
            unFollowerDao.updateFlags(restrictUserId, unfamiliar, notify)
    }

    fun updateFollowingFlags(followingId: Long, unfamiliar: Boolean, notify: Boolean) {
        if (followerDao.countByUserId(followingId) != 0)
            followerDao.updateFlags(followingId, unfamiliar, notify)
    }

    /**
     * The two Boolean arguments are passed on in order as the flag values.
     */
    fun updateBlockFlags(followerId: Long, unfollowingId: Boolean, activityId: Boolean) {
        if (followerCacheDao.countByUserId(followerId) != 0)
            followerCacheDao.updateFlags(followerId, unfollowingId, activityId)
    }

    fun updateActivityFlags(activityId: Long, unfollowerId: Boolean, followId: Boolean) {
        if (activityDao.countByUserId(activityId) != 0)
            // The Boolean arguments reach the DAO in the opposite order to this method's
            // parameters.
            activityDao.updateFlags(activityId, followId, unfollowerId)
    }

    fun updateRestrictHidden(restrictUserId: Long, hidden: Boolean) {
        if (unFollowerDao.countByUserId(restrictUserId) != 0)
            unFollowerDao.updateHidden(restrictUserId, hidden)
    }

    fun deleteFollower(followerId: Long) {
        if (followerDao.countByUserId(followerId) != 0)
            followerDao.deleteByUserId(followerId)
    }

    fun deleteFollowing(followingId: Long) {
        // Unlike the other deletes, this one runs with no existence check.
        followingDao.deleteByUserId(followingId)
    }

    fun deleteUnfollow(favoriteId: Long) {
        if (pendingDao.countByUserId(favoriteId) != 0)
            pendingDao.deleteByUserId(favoriteId)
    }

    fun deleteBlock(followerId: Long) {
        if (followerCacheDao.countByUserId(followerId) != 0)
            followerCacheDao.deleteByUserId(followerId)
    }


    /**
     * Upserts: an existing row only gets its two flags updated, and a new row is inserted with the
     * last flag false.
     */
    fun saveUserActivity(user: UserCommon, notified: Boolean, flag: Boolean) {
        if (activityDao.countByUserId(user.id) != 0)
            // Goes through updateActivityFlags, which swaps the Boolean order again. The two swaps
            // cancel, so notified and flag match the insert's order.
            updateActivityFlags(user.id, notified, flag)
        else
            activityDao.insert(UserActivity(user.id, user.username, user.fullName, user.profilePicUrl, notified, flag, false))
    }

    /**
     * The follower cache DAO is not cleared here. unFollowerDao is reset, not cleared.
     */
    fun clearAllTables() {
        followerDao.clearAll()
        followingDao.deleteFollowers()
        pendingDao.clearAll()
        newFollowerDao.clearAll()
        unFollowerDao.resetAll()
        activityDao.clearAll()
    }

    /**
     * Types 1 to 6 pick one table. Any other value writes the flag to all six tables.
     */
    fun updateStatusByType(statusId: Long, flag: Boolean, type: Int) {
        when (type) {
            1 -> {
                followerDao.updateHidden(statusId, flag)
            }
            2 -> {
                followingDao.updateFlag(statusId, flag)
            }
            3 -> {
                pendingDao.updateFlag(statusId, flag)
            }
            4 -> {
                newFollowerDao.updateNotifiedFlag(statusId, flag)
            }
            5 -> {
                unFollowerDao.updateHiddenFlag(statusId, flag)
            }
            6 -> {
                activityDao.updateFlag(statusId, flag)
            }
            else -> {
                updateAllStatus(statusId, flag)
            }
        }
    }

    fun updateAllStatus(statusId: Long, flag: Boolean) {
        followerDao.updateHidden(statusId, flag)
        followingDao.updateFlag(statusId, flag)
        pendingDao.updateFlag(statusId, flag)
        newFollowerDao.updateNotifiedFlag(statusId, flag)
        unFollowerDao.updateHiddenFlag(statusId, flag)
        activityDao.updateFlag(statusId, flag)
    }

}
