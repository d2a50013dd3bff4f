/*
 * Room DAO for my_user_follower_cache. Reads come back sorted case-insensitively by full_name, and
 * inserts skip rows that conflict with an existing key. Per-user lookups, deletes and flag updates
 * match on user_id, except updateFlag.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.velvenor.follower.model.MyUserFollowerCache

@Dao
interface MyUserFollowerCacheDao {
    @Query("SELECT * FROM my_user_follower_cache ORDER BY full_name COLLATE NOCASE")
    fun getAll(): List<MyUserFollowerCache>

    @Query("DELETE FROM my_user_follower_cache")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(user: MyUserFollowerCache)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(users: List<MyUserFollowerCache>)

    @Query("DELETE FROM my_user_follower_cache WHERE user_id = :userId")
    fun deleteByUserId(userId: Long)

    /**
     * Returns 0 when the user has no cached row.
     */
    @Query("SELECT COUNT(user_id) FROM my_user_follower_cache WHERE user_id = :userId")
    fun countByUserId(userId: Long): Int

    /**
     * Rows are matched on the id column here, not on user_id.
     */
    @Query("UPDATE my_user_follower_cache SET followedByViewer = :followedByViewer WHERE id = :userId")
    fun updateFlag(userId: Long, followedByViewer: Boolean)

    @Query("UPDATE my_user_follower_cache SET notified = :notified, hidden = :hidden WHERE user_id = :userId")
    fun updateFlags(userId: Long, notified: Boolean, hidden: Boolean)
}
