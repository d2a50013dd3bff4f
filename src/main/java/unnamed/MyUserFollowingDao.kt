/*
 * Queries span my_user_following, my_user_follower, user_temp and my_user. Several reshape
 * follower or user_temp rows into MyUserFollowing by selecting a constant 0 for notified and
 * hidden. The mutual queries join user_temp to my_user and my_user_follower on the same user id.
 * Inserts skip conflicting rows, and most deletes and counts target user_temp.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.velvenor.follower.model.MyUserFollower
import com.velvenor.follower.model.MyUserFollowing

@Dao
interface MyUserFollowingDao {

    @Query("SELECT * FROM my_user_following ORDER BY full_name COLLATE NOCASE")
    fun getAllFollowingPaged(): androidx.paging.DataSource.Factory<Int, MyUserFollowing>

    @Query("SELECT * FROM my_user_following ORDER BY full_name COLLATE NOCASE")
    fun getAllFollowingPagedList(): androidx.paging.DataSource.Factory<Int, MyUserFollowing>

    @Query("SELECT * FROM my_user_following WHERE full_name LIKE :query ORDER BY full_name COLLATE NOCASE")
    fun searchFollowingPaged(query: String): androidx.paging.DataSource.Factory<Int, MyUserFollowing>

    /**
     * Returns follower rows with notified and hidden always 0, whatever is stored.
     */
    @Query("SELECT user_id, user_name, full_name, profile_pic_url, " +
            "is_private, 0 AS notified, 0 AS hidden " +
            "FROM my_user_follower ORDER BY full_name COLLATE NOCASE")
    fun getFollowersPaged(): androidx.paging.DataSource.Factory<Int, MyUserFollowing>

    @Query("SELECT * FROM my_user_following WHERE full_name LIKE :query ORDER BY full_name COLLATE NOCASE")
    fun searchAllFollowingPaged(query: String): androidx.paging.DataSource.Factory<Int, MyUserFollowing>

    @Query("SELECT id, user_id, user_name, full_name, profile_pic_url, " +
            "is_private, 0 AS notified, 0 AS hidden " +
            "FROM my_user_follower WHERE full_name LIKE :query ORDER BY full_name COLLATE NOCASE")
    fun searchFollowersPaged(query: String): androidx.paging.DataSource.Factory<Int, MyUserFollower>

    @Query("SELECT * FROM my_user_follower ORDER BY full_name COLLATE NOCASE")
    fun getAllFollowersPaged(): androidx.paging.DataSource.Factory<Int, MyUserFollower>

    /**
     * A user_temp row is kept when its user_id is also in my_user, my_user_follower and
     * my_user_following and its full_name matches :query. For example, id 42, present in all four
     * tables with the name "Ann Lee", matches "%ann%".
     */
    @Query("""SELECT id, user_id, user_name, 
        ui.full_name, ui.profile_pic_url, is_private, 0 AS notified, 0 AS hidden 
        FROM user_temp AS ui 
        INNER JOIN my_user AS mu ON mu.my_user_id = ui.user_id
        INNER JOIN my_user_follower AS uf ON mu.my_user_id = uf.user_id
        WHERE uf.user_id IN (SELECT user_id FROM my_user_following) 
        AND mu.my_user_id IN (SELECT user_id FROM my_user_follower)
        AND ui.full_name LIKE :query
        ORDER BY ui.full_name COLLATE NOCASE
    """)
    fun searchMutualPaged(query: String): androidx.paging.DataSource.Factory<Int, MyUserFollowing>

    /**
     * Uses the same three-table join without the name filter, and also forces is_private to 0.
     */
    @Query("""SELECT id, user_id, user_name, ui.full_name, ui.profile_pic_url, 
        0 AS is_private, 0 AS notified, 0 AS hidden
        FROM user_temp AS ui
        INNER JOIN my_user AS mu ON mu.my_user_id = ui.user_id 
        INNER JOIN my_user_follower AS uf ON mu.my_user_id = uf.user_id
        WHERE uf.user_id IN (SELECT user_id FROM my_user_following)
        ORDER BY ui.full_name COLLATE NOCASE
    """)
    fun getMutualList(): List<MyUserFollowing>

    /**
     * Returns every follower row, read as MyUserFollowing, ordered by user_id.
     */
    @Query("SELECT * FROM my_user_follower ORDER BY user_id")
    fun getFollowersList(): List<MyUserFollowing>

    /**
     * Returns user_temp rows with no follower match, highest id first.
     */
    @Query("""SELECT * FROM user_temp AS ut WHERE ut.user_id NOT IN 
        (SELECT mu.my_user_id FROM my_user_follower AS mu) ORDER BY id DESC""")
    fun getFollowingOnlyList(): List<MyUserFollowing>

    @Query("""SELECT * FROM user_temp AS ut WHERE ut.user_id NOT IN 
        (SELECT f.user_id FROM my_user_follower AS f)""")
    fun getNewList(): List<MyUserFollowing>

    /**
     * IS NOT NULL keeps a null follower id out of the subquery, because a single NULL makes NOT IN
     * exclude every row.
     */
    @Query("""SELECT * FROM user_temp AS ut WHERE ut.user_id NOT IN 
        (SELECT f.user_id FROM my_user_follower AS f WHERE f.user_id IS NOT NULL)
        ORDER BY ut.full_name""")
    fun getNonMutualList(): List<MyUserFollowing>

    @Query("SELECT * FROM user_temp ORDER BY full_name COLLATE NOCASE")
    fun getSortedList(): List<MyUserFollowing>

    @Query("SELECT COUNT(id) FROM my_user_follower")
    fun getFollowerCount(): LiveData<Int>

    @Query("SELECT COUNT(id) FROM user_temp")
    fun getFollowingCount(): LiveData<Int>

    @Query("DELETE FROM my_user_follower")
    fun deleteFollowers()

    /**
     * Empties user_temp; my_user_following is left as it is.
     */
    @Query("DELETE FROM user_temp")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(user: MyUserFollowing)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(users: List<MyUserFollowing>)

    @Query("DELETE FROM user_temp WHERE user_id = :userId")
    fun deleteByUserId(userId: Long)

    /**
     * Counts user_temp rows whose user_id has no my_user row.
     */
    @Query("SELECT COUNT(ut.id) FROM user_temp AS ut WHERE ut.user_id NOT IN (SELECT mu.my_user_id" +
            " FROM my_user AS mu)")
    fun getCount(): LiveData<Int>

    /**
     * Counts user_temp rows whose user_id is not among the followers.
     */
    @Query("SELECT COUNT(id) FROM user_temp AS ut WHERE ut.user_id NOT IN (SELECT user_id FROM my_user_follower)")
    fun getPendingCount(): LiveData<Int>

    /**
     * Matches on id, not on user_id.
     */
    @Query("UPDATE my_user_following SET is_load = :isLoad WHERE id = :userId")
    fun updateFlag(userId: Long, isLoad: Boolean)
}
