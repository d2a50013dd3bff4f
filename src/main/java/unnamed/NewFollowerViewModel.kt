/*
 * Exposes the paged new-follower list from NewFollowerRepository. The LiveData is obtained once
 * when the ViewModel is built and is shared by all observers.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.velvenor.follower.model.UserNewFollower

class NewFollowerViewModel(application: Application) : AndroidViewModel(application) {
    
    private val repository = NewFollowerRepository(application)
    
    val followers: LiveData<PagedList<UserNewFollower>> = repository.getPagedNewFollowers()
    
}
