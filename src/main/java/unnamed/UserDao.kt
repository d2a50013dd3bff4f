/*
 * Room DAO for the user table. It offers lookups by id, a synchronous full list in stored or name
 * order, a LiveData lookup, an existence count, and inserts that skip conflicting rows.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.velvenor.follower.model.User

@Dao
interface UserDao {

    @Query("SELECT * FROM user")
    fun getAllUsers(): List<User>

    @Query("SELECT * FROM user WHERE id = :userId")
    fun getById(userId: Long): User

    @Query("SELECT * FROM user WHERE id = :userId")
    fun getByIdLive(userId: Long): LiveData<User>

    /**
     * Uses the default BINARY collation, so uppercase names sort before lowercase ones, unlike the
     * NOCASE order used elsewhere.
     */
    @Query("SELECT * FROM user ORDER BY full_name")
    fun getAllSorted(): List<User>

    @Query("SELECT COUNT(id) FROM user WHERE id = :userId")
    fun countByUserId(userId: Long): Int

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(user: User)

    @Query("DELETE FROM user WHERE id = :userId")
    fun deleteByUserId(userId: Long)
}
