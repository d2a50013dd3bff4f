/*
 * Room DAO for user_pending. It offers paged full and LIKE-filtered lists sorted by name, a live
 * count, inserts that skip conflicting rows, and per-user flag, count and delete queries. clearAll
 * and deleteAll run the same delete.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.velvenor.follower.model.UserPending

@Dao
interface PendingDao {

    @Query("SELECT * FROM user_pending ORDER BY full_name COLLATE NOCASE")
    fun getAllPaged(): androidx.paging.DataSource.Factory<Int, UserPending>

    /**
     * :query is passed to LIKE unchanged, so the caller supplies any % wildcards.
     */
    @Query("SELECT * FROM user_pending WHERE full_name LIKE :query ORDER BY full_name COLLATE NOCASE")
    fun searchPaged(query: String): androidx.paging.DataSource.Factory<Int, UserPending>

    @Query("DELETE FROM user_pending")
    fun clearAll()

    @Query("DELETE FROM user_pending")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(users: List<UserPending>)

    @Query("SELECT COUNT(user_id) FROM user_pending")
    fun getCount(): LiveData<Int>

    /**
     * Writes notified for every row with this user_id.
     */
    @Query("UPDATE user_pending SET notified = :notified WHERE user_id = :userId")
    fun updateFlag(userId: Long, notified: Boolean)

    @Query("SELECT COUNT(user_id) FROM user_pending WHERE user_id = :userId")
    fun countByUserId(userId: Long): Int

    @Query("DELETE FROM user_pending WHERE user_id = :userId")
    fun deleteByUserId(userId: Long)
}
