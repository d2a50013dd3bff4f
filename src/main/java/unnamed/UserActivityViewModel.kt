package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.velvenor.follower.model.UserActivity

/**
 * Exposes paged user activities, their count, and the search input, all backed by one repository.
 */
class UserActivityViewModel(application: Application) : AndroidViewModel(application) {
    private val itemRepository: UserActivityRepository =
        UserActivityRepository(application)
    val pagedUsers: LiveData<PagedList<UserActivity>> = itemRepository.getPagedActivities()
    /**
     * Lazy, so the repository's count is first read when count is accessed, not at construction.
     */
    val count: LiveData<Int> by lazy { itemRepository.count }

    /**
     * Sets the repository's query value. Callers pass the exact pattern, with no wildcards added
     * here.
     */
    fun search(searchQuery: String) {
        itemRepository.searchQuery.value = searchQuery
    }
}
