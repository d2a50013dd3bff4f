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
     * The public names are crossed: state exposes the single-event string stream and
     * userDialogDetail exposes the dialog data.
     */
    val state: LiveData<String> by lazy { userDialogSubject }
    val userDialogDetail: LiveData<ProfileClickEvent> by lazy { stateLiveData }
    private val followRepository = UnFollowerRepository(application)
    private val userActivityRepository  = UserActivityRepository(application)
    private val newFollowerRepository = NewFollowerRepository(application)

    fun showMenu(viewAnchor: View) {
        PopupHelper.show(viewAnchor,userActivityRepository,newFollowerRepository,followRepository)
    }


    /**
     * Declared after the lazy getters, which is why those are lazy: an eager read here would see
     * null.
     */
    private val stateLiveData = MutableLiveData<ProfileClickEvent>()
    private val userDialogSubject = SingleLiveEvent<String>()

    init {
        subscribeToEvents()
    }

    private fun subscribeToEvents() {
        // postValue is used because bus events can arrive off the main thread.
        disposables.add(RxBus.getEvents().subscribe(Consumer {
            event ->
            if(event is ProfileClickEvent){
               stateLiveData.postValue(event)
            }else if(event is FollowState){
                // Only failure states and the wait message reach the UI; every other state is
                // dropped.
                when(event.state){
                    "accept_follow_failed","un_follow_failed","cancel_follow_failed","follow_failed",
                    "remove_failed","wait_few_minute"->{userDialogSubject.postValue(event.message)}
                    else ->{}
                }
            }
        }))
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing drops the bus subscription, so events stop reaching a view model that is gone.
        disposables.clear()
    }
}
