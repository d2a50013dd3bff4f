package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.velvenor.follower.model.UnFollower

/**
 * ViewModel expose the LiveData (List<User>) to the UI. [UnFollowerViewModel]
 * can also handle user interactions and talk to the repository to fetch or save data
 */
class UnFollowerViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: UnFollowerRepository = UnFollowerRepository(application)

    /**
     * Created at construction, so the paged query starts as soon as the view model does.
     */
    val unFollowers: LiveData<PagedList<UnFollower>> = repository.getPagedUnFollowers()


}
