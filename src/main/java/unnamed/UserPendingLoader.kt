/*
 * One call to loadPendingUsers fetches one page on the io scheduler. A successful page appends its
 * users and at once requests the next page with the returned cursor, so a single first call walks
 * every page in a chain. A failure either ends the walk or retries the same cursor after two
 * seconds. retryCount is shared across all pages and reset by any successful page.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import com.velvenor.follower.model.userpending.UserPending
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

/**
 * Loads the pending-request list page by page into MainActivityViewModel's shared pending list and
 * reports progress through networkState.
 */
class UserPendingLoader(
    private val apiInterface: ApiService,
    private val compositeDisposable: CompositeDisposable
) {
    private val result = SingleLiveEvent<NetworkState>()
    /**
     * Counts failures in a row across the whole walk, not per cursor.
     */
    private var retryCount = 0

    val networkState: LiveData<NetworkState>
        get() = result

    fun loadPendingUsers(nextMaxId: String) {
        // "loading" is posted again for each page, so observers of a multi-page walk see it many
        // times.
        result.postValue(NetworkState("loading", null))
        // This try only catches exceptions thrown while subscribing. Request failures arrive later
        // through handleError.
        try {
            compositeDisposable.add(apiInterface.getPendingUsers(nextMaxId)
                .subscribeOn(Schedulers.io())
                .subscribe({ handleResponse(it) }, { handleError(it, nextMaxId) }))
        } catch (e: Exception) {
            result.postValue(NetworkState("failed", e.message ?: ""))
        }
    }

    private fun handleResponse(pending: UserPending) {
        when (pending.status.trim()) {
            "ok" -> {
                retryCount = 0
                // The shared list is appended to and never cleared here, so a second walk adds to
                // what the first walk left.
                for (user in pending.users) {
                    MainActivityViewModel.listUserPending.add(
                        com.velvenor.follower.model.UserPending(
                            user.pk,
                            user.username,
                            user.fullName ?: "",
                            user.profilePicUrl,
                            user.isPrivate,
                            false
                        )
                    )
                }
                // Keep paging while the server returns a usable cursor
                if ((pending.nextMaxId ?: "") != "null" && (pending.nextMaxId
                        ?: "").isNotEmpty()
                ) {
                    loadPendingUsers(pending.nextMaxId!!)
                } else {
                    result.postValue(NetworkState("loaded", null))
                }
            }

            else -> {
                result.postValue(
                    NetworkState(
                        "failed",
                        "Get user pending status failed"
                    )
                )
            }
        }
    }

    private fun handleError(e: Throwable, nextMaxId: String) {
        val message = e.message ?: ""
        Log.d("LoadData=", message)
        // An HTTP 403 fails at once, with no retry, and leaves retryCount unchanged.
        if (message.contains("HTTP 403")) {
            result.postValue(NetworkState("failed", message))
        } else {
            // The pre-increment means the 20th failure in a row ends the walk. Counting from 0,
            // failures 1 to 19 retry, so there are at most 19 retries.
            if (++retryCount < 20) {
                if (message.contains("Unable to resolve host")) {
                    // A host-lookup failure fails at once and resets the count for the next walk.
                    retryCount = 0
                    result.postValue(NetworkState("failed", message))
                } else {
                    // Each retry starts a Timer thread that ends with its task. If MainActivityViewModel
                    // has stopped loading, the retry is dropped and nothing more is posted.
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            // One task a timer: its thread ends with it.
                            timer.cancel()
                            if (!MainActivityViewModel.isStopped()) {
                                loadPendingUsers(nextMaxId)
                            }
                        }
                    }, 2000)
                }
            } else {
                // Resetting the count lets a later call start with the full set of retries.
                retryCount = 0
                result.postValue(NetworkState("failed", message))
            }
        }
    }
}
