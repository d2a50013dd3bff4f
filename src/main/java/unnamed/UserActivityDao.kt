/*
 * Room DAO for user_activity. It provides paged lists sorted case-insensitively by name, a full
 * list ordered by created_date instead, live and synchronous counts, and per-user notified and
 * hidden updates.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.velvenor.follower.model.UserActivity

@Dao
interface UserActivityDao {

    @Query("SELECT * FROM user_activity ORDER BY full_name COLLATE NOCASE")
    fun getAllPaged(): androidx.paging.DataSource.Factory<Int, UserActivity>

    @Query("SELECT * FROM user_activity ORDER BY created_date")
    fun getAll(): List<UserActivity>

    /**
     * :query is a raw LIKE pattern, e.g. "%an%".
     */
    @Query("SELECT * FROM user_activity WHERE full_name LIKE :query ORDER BY full_name COLLATE NOCASE")
    fun searchPaged(query: String): androidx.paging.DataSource.Factory<Int, UserActivity>

    @Query("DELETE FROM user_activity")
    fun clearAll()

    @Query("DELETE FROM user_activity")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(user: UserActivity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(users: List<UserActivity>)

    /**
     * COUNT(user_id) skips rows whose user_id is null, so it can be lower than getTotalCount,
     * which counts id.
     */
    @Query("SELECT COUNT(user_id) FROM user_activity")
    fun getCount(): LiveData<Int>

    /**
     * Sets notified on every row with this user_id.
     */
    @Query("UPDATE user_activity SET notified = :notified WHERE user_id = :userId")
    fun updateFlag(userId: Long, notified: Boolean)

    @Query("SELECT COUNT(user_id) FROM user_activity WHERE user_id = :userId")
    fun countByUserId(userId: Long): Int

    @Query("UPDATE user_activity SET notified = :notified, hidden = :hidden WHERE user_id = :userId")
    fun updateFlags(userId: Long, notified: Boolean, hidden: Boolean)

    @Query("SELECT COUNT(id) FROM user_activity")
    fun getTotalCount(): Int
}
