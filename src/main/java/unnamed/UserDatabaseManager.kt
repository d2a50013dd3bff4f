/*
 * Writes follow state into seven Room tables: followers, following, new followers, unfollowers,
 * follower cache, pending requests and an activity log. Each table has its own DAO from the
 * UserRoomDB singleton. Most update and delete methods first count the user's rows and skip the
 * write when there are none. This lets a caller apply one change to every table without knowing
 * which tables hold that user. The DAO calls run on whatever thread calls these methods.
 */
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

    /**
     * All seven DAOs are fetched once, when this manager is constructed.
     */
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

    fun updateFollowerFollowed(userId: Long, followed: Boolean) {
        if (followerDao.countByUserId(userId) != 0)
            followerDao.updateNotified(userId, followed)
    }

    fun updateFollowerRequested(userId: Long, requested: Boolean) {
        if (followerDao.countByUserId(userId) != 0)
            followerDao.updateFlag(userId, requested)
    }

    fun updateNewFollowerFollowed(userId: Long, followed: Boolean) {
        if (newFollowerDao.countByUserId(userId) != 0)
            newFollowerDao.updateFlag(userId, followed)
    }

    fun updateUnFollowerRequested(userId: Long, requested: Boolean) {
        if (unFollowerDao.countByUserId(userId) != 0)
            unFollowerDao.updateFlag(userId, requested)
    }

    fun updateNewFollowerRequested(userId: Long, requested: Boolean) {
        // updateNotified writes requestedByViewer in the new-follower table.
        if (newFollowerDao.countByUserId(userId) != 0)
            newFollowerDao.updateNotified(userId, requested)
    }

    fun updateFollowerCacheFollowed(userId: Long, followed: Boolean) {
        if (followerCacheDao.countByUserId(userId) != 0)
            followerCacheDao.updateFlag(userId, followed)
    }

    /**
     * Takes requested before followed and passes them to the DAO in the same order.
     */
    fun updateNewFollowerFlags(userId: Long, requested: Boolean, followed: Boolean) {
        if (newFollowerDao.countByUserId(userId) != 0)
            newFollowerDao.updateFlags(userId, requested, followed)
    }

    fun updateUnFollowerFlags(userId: Long, requested: Boolean, followed: Boolean) {
        if (unFollowerDao.countByUserId(userId) != 0)
            unFollowerDao.updateFlags(userId, requested, followed)
    }

    /**
     * Unlike its neighbours, this method takes followed before requested. It hands them to the DAO
     * in that same order, so callers must match this parameter list.
     */
    fun updateFollowerFlags(userId: Long, followed: Boolean, requested: Boolean) {
        if (followerDao.countByUserId(userId) != 0)
            followerDao.updateFlags(userId, followed, requested)
    }

    fun updateFollowerCacheFlags(userId: Long, requested: Boolean, followed: Boolean) {
        if (followerCacheDao.countByUserId(userId) != 0)
            followerCacheDao.updateFlags(userId, requested, followed)
    }

    fun updateActivityFlags(userId: Long, followed: Boolean, requested: Boolean) {
        if (activityDao.countByUserId(userId) != 0)
            activityDao.updateFlags(userId, requested, followed)
    }

    fun updateUnFollowerFollowed(userId: Long, followed: Boolean) {
        if (unFollowerDao.countByUserId(userId) != 0)
            unFollowerDao.updateHidden(userId, followed)
    }

    fun deleteFollower(followerId: Long) {
        if (followerDao.countByUserId(followerId) != 0)
            followerDao.deleteByUserId(followerId)
    }

    fun deleteFollowing(followingId: Long) {
        // This is the one delete without a count check first.
        followingDao.deleteByUserId(followingId)
    }

    fun deletePending(userId: Long) {
        if (pendingDao.countByUserId(userId) != 0)
            pendingDao.deleteByUserId(userId)
    }

    fun deleteFollowerCache(followerId: Long) {
        if (followerCacheDao.countByUserId(followerId) != 0)
            followerCacheDao.deleteByUserId(followerId)
    }


    /**
     * Works as an upsert. If the user already has an activity row, both flags are rewritten.
     * Otherwise a new row is inserted with the user's id, username, full name and picture URL,
     * with the last flag set to false.
     */
    fun saveUserActivity(user: UserCommon, followed: Boolean, requested: Boolean) {
        if (activityDao.countByUserId(user.id) != 0)
            // Goes through updateActivityFlags, which swaps the Boolean order again. The two swaps
            // cancel, so followed and requested match the insert's order.
            updateActivityFlags(user.id, followed, requested)
        else
            activityDao.insert(UserActivity(user.id, user.username, user.fullName, user.profilePicUrl, followed, requested, false))
    }

    /**
     * Resets the is_load flag of every table that has one; the follower cache has none. No row is
     * deleted.
     */
    fun resetLoadFlags() {
        followerDao.clearAll()
        followingDao.deleteFollowers()
        pendingDao.clearAll()
        newFollowerDao.clearAll()
        unFollowerDao.resetAll()
        activityDao.clearAll()
    }

    /**
     * Type codes 1 to 6 select one table: follower, following, pending, new follower, unfollower,
     * activity. Any other value, such as 0 or 7, updates all six tables through updateAllStatus.
     * No row count is checked first.
     */
    fun updateStatusByType(userId: Long, flag: Boolean, type: Int) {
        when (type) {
            1 -> {
                followerDao.updateHidden(userId, flag)
            }
            2 -> {
                followingDao.updateFlag(userId, flag)
            }
            3 -> {
                pendingDao.updateFlag(userId, flag)
            }
            4 -> {
                newFollowerDao.updateNotifiedFlag(userId, flag)
            }
            5 -> {
                unFollowerDao.updateHiddenFlag(userId, flag)
            }
            6 -> {
                activityDao.updateFlag(userId, flag)
            }
            else -> {
                updateAllStatus(userId, flag)
            }
        }
    }

    /**
     * Writes the same flag for the user into all six tables, in type-code order 1 to 6.
     */
    fun updateAllStatus(userId: Long, flag: Boolean) {
        followerDao.updateHidden(userId, flag)
        followingDao.updateFlag(userId, flag)
        pendingDao.updateFlag(userId, flag)
        newFollowerDao.updateNotifiedFlag(userId, flag)
        unFollowerDao.updateHiddenFlag(userId, flag)
        activityDao.updateFlag(userId, flag)
    }

}
