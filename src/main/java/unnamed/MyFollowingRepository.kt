/*
 * Turns MyUserFollowingDao queries into paged lists and count LiveData. The four paged getters
 * share one searchQuery, so a single posted term re-queries every list built from it. Each getter
 * call builds a new switchMap chain. The plain-list getters run their query directly and return
 * rows, not LiveData.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.MyUserFollower
import com.velvenor.follower.model.MyUserFollowing

class MyFollowingRepository(application: Application) {

    private val dao: MyUserFollowingDao =
            UserRoomDB.getInstance(application).myUserFollowingDao()
    /**
     * Starts empty, so no paged list emits until a value is posted; null, "" or "%%" mean no
     * search.
     */
    var searchQuery = MutableLiveData<String>()

    /**
     * Each read returns a new LiveData; this one counts user_temp rows whose user_id has no match
     * in my_user.
     */
    val count: LiveData<Int>
        get() = dao.getCount()
    val followerCount: LiveData<Int>
        get() = dao.getFollowerCount()
    val followingCount: LiveData<Int>
        get() = dao.getFollowingCount()

    fun getPagedFollowing(): LiveData<PagedList<MyUserFollowing>> {
        val config = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(20)
                .setPageSize(20).build()

        return Transformations.switchMap(searchQuery) {
            var users: LiveData<PagedList<MyUserFollowing>>

            if (it != null && it != "" && it != "%%")
                users = LivePagedListBuilder(dao.searchFollowingPaged(it), config).build()
            else
                users = LivePagedListBuilder(dao.getAllFollowingPagedList(), config).build()

            users
        }
    }

    /**
     * Only the page size is set, so placeholders stay enabled and the first load uses Paging's
     * default of three pages.
     */
    fun getPagedFollowingSimple(): LiveData<PagedList<MyUserFollowing>> {
        val config = PagedList.Config.Builder()
                .setPageSize(20).build()

        return Transformations.switchMap(searchQuery) {
            var users: LiveData<PagedList<MyUserFollowing>>

            // A term searches the mutual-follow join; with no term, every row of my_user_following
            // is listed by name.
            if (it != null && it != "" && it != "%%")
                users = LivePagedListBuilder(dao.searchMutualPaged(it), config).build()
            else
                users = LivePagedListBuilder(dao.getAllFollowingPaged(), config).build()

            users
        }
    }

    fun getPagedFollowingFiltered(): LiveData<PagedList<MyUserFollowing>> {
        val config = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(20)
                .setPageSize(20).build()

        return Transformations.switchMap(searchQuery) {
            var users: LiveData<PagedList<MyUserFollowing>>

            // A term searches my_user_following. With no term, the list shows follower rows shaped
            // as MyUserFollowing, with notified and hidden read as 0.
            if (it != null && it != "" && it != "%%") {
                users = LivePagedListBuilder(dao.searchAllFollowingPaged(it), config).build()
            } else {
                users = LivePagedListBuilder(dao.getFollowersPaged(), config).build()
            }

            users
        }
    }

    fun getPagedFollowers(): LiveData<PagedList<MyUserFollower>> {
        val config = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(20)
                .setPageSize(20).build()

        return Transformations.switchMap(searchQuery) {
            var users: LiveData<PagedList<MyUserFollower>>

            // Both branches read my_user_follower; the search branch reports notified and hidden
            // as 0.
            if (it != null && it != "" && it != "%%")
                users = LivePagedListBuilder(dao.searchFollowersPaged(it), config).build()
            else
                users = LivePagedListBuilder(dao.getAllFollowersPaged(), config).build()

            users
        }
    }

    /**
     * Returns user_temp rows whose user_id matches no follower, ordered by full_name.
     */
    fun getFollowingList(): List<MyUserFollowing> {
        return dao.getNonMutualList()
    }

    fun getMutualList(): List<MyUserFollowing> {
        return dao.getMutualList()
    }

    /**
     * Also returns user_temp rows absent from the followers, in no stated order.
     */
    fun getNewList(): List<MyUserFollowing> {
        return dao.getNewList()
    }

    /**
     * Also returns user_temp rows absent from the followers, highest id first.
     */
    fun getFollowingOnlyList(): List<MyUserFollowing> {
        return dao.getFollowingOnlyList()
    }

    fun getFollowersList(): List<MyUserFollowing> {
        return dao.getFollowersList()
    }

    fun getSortedList(): List<MyUserFollowing> {
        return dao.getSortedList()
    }

    fun insertAll(users: List<MyUserFollowing>) {
        dao.insertAll(users)
    }

    /**
     * Empties user_temp, the table the list and count queries here read.
     */
    fun deleteAll() {
        dao.deleteAll()
    }
}
