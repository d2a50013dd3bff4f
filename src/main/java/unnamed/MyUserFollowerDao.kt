/*
 * Room DAO for my_user_follower. It supplies paged factories for the full and name-filtered lists,
 * a live row count, inserts that skip conflicting rows, and per-user deletes and flag updates.
 * clearAll and deleteAll run the same statement.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.velvenor.follower.model.MyUserFollower

@Dao
interface MyUserFollowerDao {

    @Query("SELECT * FROM my_user_follower ORDER BY full_name COLLATE NOCASE")
    fun getAllPaged(): androidx.paging.DataSource.Factory<Int, MyUserFollower>

    /**
     * :query is a raw LIKE pattern; SQLite LIKE ignores ASCII case, so "%ann%" matches "Anna".
     */
    @Query("SELECT * FROM my_user_follower WHERE full_name LIKE :query ORDER BY full_name COLLATE NOCASE")
    fun searchPaged(query: String): androidx.paging.DataSource.Factory<Int, MyUserFollower>

    @Query("DELETE FROM my_user_follower")
    fun clearAll()

    @Query("DELETE FROM my_user_follower")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(user: MyUserFollower)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(users: List<MyUserFollower>)

    @Query("DELETE FROM my_user_follower WHERE user_id = :userId")
    fun deleteByUserId(userId: Long)

    /**
     * Room re-emits this count whenever my_user_follower changes.
     */
    @Query("SELECT COUNT(user_id) FROM my_user_follower")
    fun getCount(): LiveData<Int>

    /**
     * A result of 0 means the user has no row.
     */
    @Query("SELECT COUNT(user_id) FROM my_user_follower WHERE user_id = :userId")
    fun countByUserId(userId: Long): Int

    @Query("UPDATE my_user_follower SET notified = :notified WHERE user_id = :userId")
    fun updateNotified(userId: Long, notified: Boolean)

    @Query("UPDATE my_user_follower SET hidden = :hidden WHERE user_id = :userId")
    fun updateHidden(userId: Long, hidden: Boolean)

    /**
     * Matches on id, while the notified and hidden updates match user_id.
     */
    @Query("UPDATE my_user_follower SET requestedByViewer = :requestedByViewer, is_load = 'false' WHERE id = :userId")
    fun updateFlag(userId: Long, requestedByViewer: Boolean)

    @Query("UPDATE my_user_follower SET notified = :notified, hidden = :hidden WHERE user_id = :userId")
    fun updateFlags(userId: Long, notified: Boolean, hidden: Boolean)
}
