/*
 * Fetches a user's followers page by page and appends each page to the shared
 * MainActivityViewModel.listUserFollower, reporting progress as NetworkState values on a LiveData.
 * loadFollowers sends one request on the io scheduler. On success it stores the page and, while
 * more pages remain, schedules itself with the next cursor after a delay, so a single call walks
 * every page. Failed requests are retried on a timer with the same cursor, using a retryCount
 * shared across pages that any successful page resets. Each scheduled next page or retry checks
 * MainActivityViewModel.isStopped() before sending its request.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import com.velvenor.follower.model.MyUserFollower
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

class FollowerLoader(private val apiService: ApiService, private val disposables: CompositeDisposable) {

    private val result = SingleLiveEvent<NetworkState>()
    /**
     * Counts consecutive failed requests across recursive calls; it is reset to 0 by a successful
     * page, by an unresolved-host error and when the retry limit is reached.
     */
    private var retryCount = 0

    fun getNetworkState(): LiveData<NetworkState> = result

    /**
     * Posts "loading" again for every page and every retry, not once per walk. The try/catch
     * covers only exceptions thrown while building and subscribing; a failed request arrives in
     * the error callback instead.
     */
    fun loadFollowers(userId: String, maxId: String) {
        result.postValue(NetworkState("loading", null))
        try {
            disposables.add(
                apiService.getFollowers(userId, maxId)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { followerModel ->
                            if (followerModel.status == "ok") {
                                retryCount = 0
                                Log.d("getUserFollowerTest=", MainActivityViewModel.listUserFollower.size.toString())
                                if (followerModel.data.user != null) {
                                    // Overwritten by each page, so it holds the total reported by
                                    // the latest page.
                                    MainActivityViewModel.countTotalFollower = followerModel.data.user.edgeFollowedBy.count
                                    for (item in followerModel.data.user.edgeFollowedBy.edges) {
                                        val edge = item.node
                                        MainActivityViewModel.listUserFollower.add(
                                            MyUserFollower(
                                                edge.id.toLong(), edge.username, edge.fullName, edge.profilePicUrl,
                                                edge.followedByViewer, edge.requestedByViewer, false
                                            )
                                        )
                                    }
                                    // Only this branch continues the walk; with no next page, or
                                    // with no user in the response, it ends with "loaded".
                                    if (followerModel.data.user.edgeFollowedBy.pageInfo.hasNextPage) {
                                        // Waits 1.5 seconds between pages to space out requests.
                                        val timer = Timer()
                                        timer.schedule(object : TimerTask() {
                                            override fun run() {
                                                // One task a timer: its thread ends with it.
                                                timer.cancel()
                                                if (!MainActivityViewModel.isStopped()) {
                                                    // Passes endCursor as the next maxId; pages already
                                                    // added stay in the shared list.
                                                    loadFollowers(userId, followerModel.data.user.edgeFollowedBy.pageInfo.endCursor)
                                                }
                                            }
                                        }, 1500)
                                    } else {
                                        result.postValue(NetworkState("loaded", null))
                                    }
                                } else {
                                    result.postValue(NetworkState("loaded", null))
                                }
                            } else {
                                result.postValue(NetworkState("failed", followerModel.status))
                            }
                        },
                        { e ->
                            val message = e.message ?: ""
                            Log.d("LoadData=", message)
                            // A 403 fails at once without touching retryCount, so the current
                            // count carries over to a later call.
                            if (message.contains("HTTP 403")) {
                                result.postValue(NetworkState("failed", message))
                            } else {
                                // At most 19 retries in a row: the 20th consecutive failure raises
                                // the count to 20, fails the check below, resets it to 0 and posts
                                // "failed".
                                retryCount++
                                if (retryCount < 20) {
                                    // An unresolved host is not retried; it fails right away and
                                    // resets the count.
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
                                                    // Retries the same page, since maxId is unchanged
                                                    // and earlier pages are already stored.
                                                    loadFollowers(userId, maxId)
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
