/*
 * Room DAO for un_follower, whose deleted column marks rows for removal. updateHidden writes that
 * column, deleteSelected removes marked rows, clearAll removes unmarked ones and deleteAll removes
 * all of them. notified and hidden are set per user, and resetAll returns every notified row to 0.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.velvenor.follower.model.UnFollower

@Dao
interface UnFollowerDao {

    @Query("SELECT * FROM un_follower ORDER BY full_name COLLATE NOCASE")
    fun getAllPaged(): androidx.paging.DataSource.Factory<Int, UnFollower>

    @Query("SELECT * FROM un_follower ORDER BY full_name COLLATE NOCASE")
    fun getAll(): List<UnFollower>

    /**
     * Keeps rows whose deleted flag is 1.
     */
    @Query("DELETE FROM un_follower WHERE deleted = 0")
    fun clearAll()

    @Query("DELETE FROM un_follower")
    fun deleteAll()

    @Query("DELETE FROM un_follower WHERE deleted = 1")
    fun deleteSelected()

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(users: List<UnFollower>)

    @Query("DELETE FROM un_follower WHERE user_id = :userId")
    fun deleteByUserId(userId: Long)

    /**
     * Counts rows with a non-null id, synchronously.
     */
    @Query("SELECT COUNT(id) FROM un_follower")
    fun getCount(): Int

    /**
     * Returns 0 when the user has no row.
     */
    @Query("SELECT COUNT(user_id) FROM un_follower WHERE user_id = :userId")
    fun countByUserId(userId: Long): Int

    /**
     * Sets requestedByViewer for one user; unknown ids change nothing.
     */
    @Query("UPDATE un_follower SET requestedByViewer = :requestedByViewer, is_load = 'false' WHERE id = :userId")
    fun updateFlag(userId: Long, requestedByViewer: Boolean)

    @Query("UPDATE un_follower SET hidden = :hidden WHERE user_id = :userId")
    fun updateHiddenFlag(userId: Long, hidden: Boolean)

    /**
     * Copies the hidden argument into the deleted column, not into hidden; updateHiddenFlag is the
     * one that writes hidden.
     */
    @Query("UPDATE un_follower SET deleted = :hidden WHERE user_id = :userId")
    fun updateHidden(userId: Long, hidden: Boolean)

    @Query("UPDATE un_follower SET notified = :notified, hidden = :hidden WHERE user_id = :userId")
    fun updateFlags(userId: Long, notified: Boolean, hidden: Boolean)

    @Query("UPDATE un_follower SET notified = 0 WHERE notified = 1")
    fun resetAll()
}
