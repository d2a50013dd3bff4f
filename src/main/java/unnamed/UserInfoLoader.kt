/*
 * Loads one user's profile over the API and turns the response into a User with the session cookie
 * attached, posting it to a LiveData alongside a separate status string. Each call sends exactly
 * one request and nothing is retried.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import com.velvenor.follower.model.User
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UserInfoLoader(private val apiService: ApiService, private val disposables: CompositeDisposable) {

    private val userResult = SingleLiveEvent<User>()
    /**
     * Holds "loading", "loaded", "failed" or a raw error message.
     */
    private val statusResult = SingleLiveEvent<String>()

    fun getUser(): LiveData<User> = userResult

    fun loadUser(userId: Long) {
        try {
            statusResult.postValue("loading")
            disposables.add(
                apiService.getUserInfo(userId.toString())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { data ->
                            if (data.status == "ok") {
                                // Missing values get defaults: a null fullName becomes "", a null
                                // followerCount becomes "0", and a null isPrivate or isVerified
                                // becomes false. The cookie is read from MainActivityViewModel
                                // when the response arrives.
                                val user = User(
                                    data.user.pk, data.user.username, data.user.fullName ?: "",
                                    data.user.profilePicUrl,
                                    (data.user.followerCount ?: 0).toString(),
                                    (data.user.followingCount ?: 0).toString(),
                                    MainActivityViewModel.cookie,
                                    data.user.isPrivate ?: false,
                                    data.user.isVerified ?: false
                                )
                                // The user is posted before the "loaded" status.
                                userResult.postValue(user)
                                statusResult.postValue("loaded")
                            } else {
                                statusResult.postValue("failed")
                            }
                        },
                        { e ->
                            Log.d("LoadData=", e.message ?: "")
                            // The status is the raw error message, not "failed".
                            statusResult.postValue(e.message ?: "failed")
                        }
                    )
            )
        } catch (e: Exception) {
            statusResult.postValue("failed")
        }
    }
}
