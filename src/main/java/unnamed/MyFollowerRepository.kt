/*
 * Serves my_user_follower as a paged list that follows a search term. Each value posted to
 * searchQuery makes switchMap drop the previous paged list and build a new one, from either the
 * name search or the full table.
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

class MyFollowerRepository(application: Application) {
    private val dao: MyUserFollowerDao = UserRoomDB.getInstance(application).myUserFollowerDao()
    /**
     * Holds no value at first, so the returned LiveData emits nothing until a term is set, even an
     * empty one.
     */
    var searchQuery = MutableLiveData<String>()

    fun getPagedFollowers(): LiveData<PagedList<MyUserFollower>> {
        val config = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(20)
                .setPageSize(20).build()

        return Transformations.switchMap(searchQuery) {
            var users: LiveData<PagedList<MyUserFollower>>

            // Null, empty or "%%" shows every row. Any other text goes to LIKE unchanged, so
            // callers add the wildcards themselves, e.g. "%an%".
            if (it != null && it != "" && it != "%%")
                users = LivePagedListBuilder(dao.searchPaged(it), config).build()
            else
                users = LivePagedListBuilder(dao.getAllPaged(), config).build()

            users
        }
    }

    fun insertAll(users: List<MyUserFollower>) {
        dao.insertAll(users)
    }

    fun deleteAll() {
        dao.deleteAll()
    }
}
