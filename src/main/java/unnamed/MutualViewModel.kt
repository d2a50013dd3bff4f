package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.velvenor.follower.model.MyUserFollowing

/** ViewModel expose the LiveData (List<User>) to the UI. [MutualViewModel] can also handle user interactions and talk to the repository to fetch or save data */class MutualViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built from the Application rather than an Activity, so it lives as long as this ViewModel
     * does, across configuration changes.
     */
    private val repository: MyFollowingRepository = MyFollowingRepository(application)

    /**
     * Assigned once at construction, so observers subscribe a single time and later searches only
     * change what this LiveData holds.
     */
    val followings: LiveData<PagedList<MyUserFollowing>> = repository.getPagedFollowingFiltered()

    /**
     * Lazy, so the count query is created only on first access.
     */
    val count by lazy { repository.count }

    /**
     * Writing the query updates the repository's search LiveData, so the list is refiltered.
     */
    fun search(input: String) {
        repository.searchQuery.value = input
    }
}
