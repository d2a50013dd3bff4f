/*
 * Fetches the whole following list in one request and appends it to the shared
 * MainActivityViewModel.listUserFollowing, reporting progress as NetworkState values. There is no
 * cursor, so each retry refetches the entire list. On success the mapped users are added in a
 * separate Completable, and "loaded" is posted only after that append has run, so observers see a
 * list that is already filled. Failed requests follow the same 403, unresolved-host, 20-failure
 * and isStopped() rules as the follower loader.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import com.velvenor.follower.model.MyUserFollowing
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

class FollowingLoader(private val apiService: ApiService, private val disposables: CompositeDisposable) {

    private val result = SingleLiveEvent<NetworkState>()
    /**
     * Consecutive-failure counter kept across retries; it is reset on success, on an unresolved
     * host and when the limit is hit.
     */
    private var retryCount = 0

    fun getNetworkState(): LiveData<NetworkState> = result

    fun loadFollowing(userId: String) {
        try {
            result.postValue(NetworkState("loading", null))
            disposables.add(
                apiService.getFollowing(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                        { followingModel ->
                            if (followingModel.status == "ok") {
                                retryCount = 0
                                val users = followingModel.users
                                // Only the id, username, full name and picture URL come from the
                                // response; every entry gets the same fixed values for the last
                                // three arguments.
                                val dataList = users.map {
                                    MyUserFollowing(
                                        it.pk.toLong(), it.username, it.fullName,
                                        it.profilePicUrl, true, false, false
                                    )
                                }
                                // This is added to the same CompositeDisposable, so clearing that
                                // container before the append runs also drops the "loaded" post.
                                disposables.add(
                                    Completable.fromAction { MainActivityViewModel.listUserFollowing.addAll(dataList) }
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe {
                                            result.postValue(NetworkState("loaded", null))
                                        }
                                )
                            } else {
                                result.postValue(NetworkState("failed", followingModel.status))
                            }
                        },
                        { e ->
                            val message = e.message ?: ""
                            Log.d("LoadData=", message)
                            if (message.contains("HTTP 403")) {
                                result.postValue(NetworkState("failed", message))
                            } else {
                                // At most 19 retries in a row: the 20th consecutive failure brings
                                // the count to 20, resets it and posts "failed".
                                retryCount++
                                if (retryCount < 20) {
                                    if (message.contains("Unable to resolve host")) {
                                        retryCount = 0
                                        result.postValue(NetworkState("failed", message))
                                    } else {
                                        val timer = Timer()
                                        timer.schedule(object : TimerTask() {
                                            override fun run() {
                                                // One task a timer: its thread ends with it.
                                                timer.cancel()
                                                if (!MainActivityViewModel.isStopped()) {
                                                    // Refetches the whole list, because this request
                                                    // takes no cursor.
                                                    loadFollowing(userId)
                                                }
                                            }
                                        }, 2000)
                                    }
                                } else {
                                    retryCount = 0
                                    result.postValue(NetworkState("failed", message))
                                }
                            }
                        }
                    )
            )
        } catch (e: Exception) {
            result.postValue(NetworkState("failed", e.message ?: ""))
        }
    }
}
