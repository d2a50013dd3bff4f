/*
 * Turns RxBus events into UI state: profile clicks become dialog data, and a fixed set of failed
 * follow states become one-shot error messages. It also opens a popup menu wired to three
 * repositories. The subscription starts in init, after the backing LiveData fields exist, and is
 * cleared in onCleared.
 */
package unnamed

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class FollowActionViewModel(application: Application) : AndroidViewModel(application) {
    private val disposables = CompositeDisposable()
    /**
     * state exposes the single-event failure messages and userDialogDetail the dialog data.
     */
    val state: LiveData<String> by lazy { errorLiveData }
    /**
     * The lazy delegate defers reading dialogDetailLiveData, which is declared further down, until
     * first access after construction. A plain initializer would read it before it is set.
     */
    val userDialogDetail: LiveData<ProfileClickEvent> by lazy { dialogDetailLiveData }
    private val unFollowerRepository = UnFollowerRepository(application)
    private val userActivityRepository  = UserActivityRepository(application)
    private val newFollowerRepository = NewFollowerRepository(application)

    fun showMenu(viewAnchor: View) {
        PopupHelper.show(viewAnchor,userActivityRepository,newFollowerRepository,unFollowerRepository)
    }


    private val dialogDetailLiveData = MutableLiveData<ProfileClickEvent>()
    private val errorLiveData = SingleLiveEvent<String>()

    init {
        subscribeToEvents()
    }

    private fun subscribeToEvents() {
        disposables.add(RxBus.getEvents().subscribe(Consumer {
            event ->
            if(event is ProfileClickEvent){
               dialogDetailLiveData.postValue(event)
            }else if(event is FollowState){
                // Only these six state strings post their message; any other FollowState is
                // dropped.
                when(event.state){
                    "accept_follow_failed","un_follow_failed","cancel_follow_failed","follow_failed",
                    "remove_failed","wait_few_minute"->{errorLiveData.postValue(event.message)}
                    else ->{}
                }
            }
        }))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
