/*
 * Room DAO for user_new_follower that treats notified as a read marker. Rows with 0 are unread and
 * counted by getCount, and markAllRead turns them into 1. deleteAll then removes only those 1
 * rows, while clearAll removes everything.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.velvenor.follower.model.UserNewFollower

@Dao
interface NewFollowerDao {

    @Query("SELECT * FROM user_new_follower ORDER BY full_name COLLATE NOCASE")
    fun getAllPaged(): androidx.paging.DataSource.Factory<Int, UserNewFollower>

    @Query("SELECT * FROM user_new_follower ORDER BY full_name COLLATE NOCASE")
    fun getAll(): List<UserNewFollower>

    @Query("DELETE FROM user_new_follower")
    fun clearAll()

    @Query("DELETE FROM user_new_follower WHERE notified = 1")
    fun deleteAll()

    @Query("UPDATE user_new_follower SET notified = 1 WHERE notified = 0")
    fun markAllRead()

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(user: UserNewFollower)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(users: List<UserNewFollower>)

    @Query("DELETE FROM user_new_follower WHERE user_id = :userId")
    fun deleteByUserId(userId: Long)

    /**
     * Counts unread rows only, returned synchronously.
     */
    @Query("SELECT COUNT(id) FROM user_new_follower WHERE notified = 0")
    fun getCount(): Int

    /**
     * Returns 0 when the user has no row.
     */
    @Query("SELECT COUNT(user_id) FROM user_new_follower WHERE user_id = :userId")
    fun countByUserId(userId: Long): Int

    @Query("UPDATE user_new_follower SET notified = :notified WHERE user_id = :userId")
    fun updateNotifiedFlag(userId: Long, notified: Boolean)

    /**
     * Matches on id rather than user_id, and also writes is_load.
     */
    @Query("UPDATE user_new_follower SET followedByViewer = :followedByViewer, is_load = 'false' WHERE id = :userId")
    fun updateFlag(userId: Long, followedByViewer: Boolean)

    /**
     * Writes requestedByViewer, not notified, for the row whose id matches; updateNotifiedFlag is
     * the one that sets notified.
     */
    @Query("UPDATE user_new_follower SET requestedByViewer = :requestedByViewer, is_load = 'false' WHERE id = :userId")
    fun updateNotified(userId: Long, requestedByViewer: Boolean)

    @Query("UPDATE user_new_follower SET notified = :notified, hidden = :hidden WHERE user_id = :userId")
    fun updateFlags(userId: Long, notified: Boolean, hidden: Boolean)
}
