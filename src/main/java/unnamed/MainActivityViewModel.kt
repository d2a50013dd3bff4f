/*
 * Backs the main screen: it downloads and stores the account's followers, following and pending
 * requests, works out who started or stopped following, applies follow actions, and switches, adds
 * and removes accounts. Process-wide state sits in the companion object, and syncAllData reads the
 * three lists there as they stand. Follow actions and their results arrive as RxBus events, which
 * observeFollowEvents turns into repository calls and database updates. syncAllData runs its steps
 * in a fixed order through joined coroutines: compare the download with the cached followers,
 * rebuild the cache, then replace the tables. saveState and restoreState copy the scalar companion
 * fields to and from the SavedStateHandle.
 */
package unnamed

import android.app.Application
import android.util.Log
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.MyUserFollower
import com.velvenor.follower.model.MyUserFollowerCache
import com.velvenor.follower.model.MyUserFollowing
import com.velvenor.follower.model.UnFollower
import com.velvenor.follower.model.User
import com.velvenor.follower.model.UserActivity
import com.velvenor.follower.model.UserCommon
import com.velvenor.follower.model.UserNewFollower
import com.velvenor.follower.model.UserPending
import com.orhanobut.hawk.Hawk
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * handle is used only by saveState and restoreState; every other value lives in the companion
 * object or the repositories.
 */
class MainActivityViewModel (
    application: Application,
    private val handle: SavedStateHandle
) : AndroidViewModel(application) {
    /**
     * These fields belong to the class, not to an instance, so every MainActivityViewModel sees
     * the same values, and they outlive any one view model while the process runs. The lists are
     * plain ArrayLists read from IO coroutines in syncAllData.
     */
    companion object {
        var countTotalFollower = 0
        var isError = false
        var idCurrent = 0L
        var cookie = ""
        var user: User? = null
        val listUserFollowing = ArrayList<MyUserFollowing>()
        val listUserFollower = ArrayList<MyUserFollower>()
        val listUserPending = ArrayList<UserPending>()
        /**
         * Only stopLoading sets this to true and refreshData sets it back to false; being private
         * to the companion, it is still writable from the class body.
         */
        private var stopped = false

        // The loaders check this before each next page or retry; refreshData clears it.
        fun isStopped(): Boolean = stopped
    }

    /**
     * Only the five scalar and user fields are saved; the three lists are not, so in a new process
     * they start empty even after restoreState.
     */
    fun saveState(){
        handle.set("isError", isError)
        handle.set("idCurrent", idCurrent)
        handle.set("cookie", cookie)
        handle.set("user", user)
        handle.set("countTotalFollower", countTotalFollower)
    }
    /**
     * Each missing key falls back to the companion's initial value, so restoring from an empty
     * handle resets the fields rather than leaving earlier values in place.
     */
    fun restoreState(){
        isError = handle.get<Boolean?>("isError") ?: false
        idCurrent = handle.get<Long?>("idCurrent") ?: 0L
        cookie = handle.get<String?>("cookie") ?: ""
        user = handle.get<User?>("user")
        countTotalFollower = handle.get<Int?>("countTotalFollower") ?: 0
    }

    /**
     * This container is handed to the sync repositories, the user-info repository and
     * acceptFollow, so clearing it in clearDisposables or onCleared disposes whatever they added;
     * clear, unlike dispose, leaves it usable for later additions.
     */
    private val disposables = CompositeDisposable()
    /**
     * This must stay declared above the init block. Kotlin runs property initializers and init
     * blocks in source order, and observeFollowEvents and startTimeRefresh add to this
     * container during init.
     */
    private val refreshDisposables = CompositeDisposable()
    /**
     * Holds only the suggest timers, so clearing it on dialog_is_showing or in stopSuggestTimer
     * stops those timers without touching the bus subscription or the refresh timer.
     */
    private val suggestDisposables = CompositeDisposable()

    // ── Repositories ──────────────────────────────────────────────────────────
    private val followerSync        = FollowerSyncRepository(FollowServiceLocator.getFollowService(), disposables)
    private val followingSync       = FollowingSyncRepository(FollowServiceLocator.getService(AppHelper.appContext(application)), disposables)
    /**
     * Carries out the accept, cancel, follow, unfollow and remove calls that handleFollowAction
     * dispatches.
     */
    private val friendRepo          = UserActionManager(FollowServiceLocator.getService(), application)
    /**
     * Applies the per-row flag updates, inserts and deletes triggered by the bus events below.
     */
    private val databaseManager     = UserDatabaseManager(application)
    private val followerRepo        = MyFollowerRepository(application)
    private val followingRepo       = MyFollowingRepository(application)
    private val pendingRepo         = PendingUserRepository(application)
    private val followerCacheRepo   = MyFollowerCacheRepository(application)
    private val unfollowerRepo      = UnFollowerRepository(application)
    private val activityRepo        = UserActivityRepository(application)
    private val newFollowerRepo     = NewFollowerRepository(application)
    private val userInfoRepo        = UserInfoRepository(FollowServiceLocator.getService(), disposables)
    private val userSessionRepo     = UserRepository(application)
    private val pendingSync         = PendingSyncRepository(FollowServiceLocator.getService(), disposables)
    private val countRepo           = UserCountRepository(application)

    // ── LiveData ──────────────────────────────────────────────────────────────
    private val timeRefresh         = SingleLiveEvent<String>()
    /**
     * Delivers 0 from the install timer and 1 from the countdown, each only once per observer
     * because it is a SingleLiveEvent.
     */
    private val showSuggestInstall  = SingleLiveEvent<Int>()
    /**
     * Set to calculating when syncAllData starts and to end_sync_data after its last step.
     */
    private val syncState           = MutableLiveData<String>()
    /**
     * Gains and losses both post have_gain, so an observer learns that something changed but not
     * which of the two.
     */
    private val stateGainLost       = MutableLiveData<String>()
    /**
     * Carries string commands: follow and unfollow clicks and successes, swap_success,
     * go_to_login, go_to_main, add_account_success and is_logout.
     */
    private val state               = MutableLiveData<String>()
    /**
     * The posted code is not always the bus state: un_follow_failed becomes unfollow_failed and
     * wait_few_minute becomes follow_failed.
     */
    private val stateFollowFail     = MutableLiveData<StateFollowFail>()
    private val userDialogDetail    = MutableLiveData<ProfileClickEvent>()

    //////////LiveData///////////////////////////////////////////////////////////////////////////
    fun getTimeRefresh():LiveData<String> = timeRefresh
    fun getShowSuggestInstall():LiveData<Int> = showSuggestInstall
    fun getStateGainLost():LiveData<String> = stateGainLost
    fun getState():LiveData<String> = state
    fun getStateFollowFail():LiveData<StateFollowFail> = stateFollowFail
    val listUser: LiveData<List<User>> by lazy { userSessionRepo.listUser }
    fun getUserDialogDetail() : LiveData<ProfileClickEvent> = userDialogDetail
    //////////Cache///////////////////////////////////////////////////////////////////////////////
    fun getNetworkStateFollower(): LiveData<NetworkState> = followerSync.getNetworkState()
    fun getNetworkStateFollowing(): LiveData<NetworkState> = followingSync.getNetworkState()
    fun getNetworkStateUserPending(): LiveData<NetworkState> = pendingSync.getNetworkState()

    /**
     * runBlocking holds the constructing thread only while two subscriptions are added; neither
     * function suspends, so it returns at once. Properties declared below this block, including
     * userLiveData and suggestDismissed, are initialized after it runs.
     */
    init {
        runBlocking {
            observeFollowEvents()
            startTimeRefresh()
        }
    }

    //////////LiveData///////////////////////////////////////////////////////////////////////////
    private val userLiveData : LiveData<User> = userInfoRepo.getUserInfoLiveData()
    //////////NoLiveData///////////////////////////////////////////////////////////////////////////
    val userNoLive: LiveData<User> by lazy { userSessionRepo.getCurrentUserLiveData() }
    val countFollower: LiveData<Int> by lazy { countRepo.followersCount }
    val countFollowing: LiveData<Int> by lazy { countRepo.followingCount }
    val countUserPending: LiveData<Int> by lazy { countRepo.pendingCount }

// ─────────────────────────────────────────────────────────────────────────────
// observeFollowEvents
// ─────────────────────────────────────────────────────────────────────────────

    private fun observeFollowEvents() {
        // Each event type is routed here. FollowState results either update the database or post a
        // failure and clear that user's loading flag; an unrecognised state only clears the flag.
        // DialogEvent starts a suggest timer unless stopSuggestTimer has already run, or clears
        // the timers while a dialog shows. Events of any other type are ignored.
        refreshDisposables.add(
            RxBus.listen().subscribe { event ->
                when (event) {
                    is ProfileClickEvent -> userDialogDetail.value = event
                    is FollowEvent       -> { Log.d("listenManageFollow=", event.type); handleFollowAction(event) }
                    is FollowState       -> {
                        Log.d("State=", "sate=${event.state}" + ";${event.user.id}; ${event.message}")
                        val msg = event.message ?: ""
                        when (event.state) {
                            "follow_success"        -> onFollowSuccess(event.user)
                            "un_follow_success"     -> onUnfollowSuccess(event.user)
                            "remove_success"        -> onRemoveFollowerSuccess(event.user)
                            "remove_accept_success" -> onRemoveAcceptSuccess(event.user)
                            "cancel_follow_success" -> onCancelFollowSuccess(event.user)
                            "accept_follow_failed"  -> {
                                // Unlike follow_failed and un_follow_failed, this branch forwards
                                // the bus state unchanged as the failure code.
                                stateFollowFail.postValue(StateFollowFail(event.state, event.message ?: ""))
                                clearLoadingState(event.user.id)
                            }
                            "follow_failed"         -> {
                                stateFollowFail.postValue(StateFollowFail("follow_failed", event.message ?: ""))
                                clearLoadingState(event.user.id)
                            }
                            "un_follow_failed"      -> {
                                stateFollowFail.postValue(StateFollowFail("unfollow_failed", event.message ?: ""))
                                clearLoadingState(event.user.id)
                            }
                            "cancel_follow_failed"  -> {
                                stateFollowFail.postValue(StateFollowFail(event.state, msg))
                                clearLoadingState(event.user.id)
                            }
                            "remove_failed"         -> {
                                stateFollowFail.postValue(StateFollowFail(event.state, msg))
                                clearLoadingState(event.user.id)
                            }
                            "wait_few_minute"       -> {
                                // A rate-limit reply is shown as an ordinary follow failure,
                                // carrying the server's message.
                                stateFollowFail.postValue(StateFollowFail("follow_failed", event.message ?: ""))
                                clearLoadingState(event.user.id)
                            }
                            "requested"             -> onFollowRequested(event.user)
                            else                    -> clearLoadingState(event.user.id)
                        }
                    }
                    is AcceptFollowEvent -> {
                        // Both calls launch their own coroutines, so the loading flag may be
                        // cleared before the follower rows are written.
                        handleNewFollower(event)
                        clearLoadingState(event.user.id)
                    }
                    is DialogEvent -> when (event.action) {
                        "dialog_is_showing"        -> suggestDisposables.clear()
                        "dialog_suggest_install"   -> if (!suggestDismissed) startSuggestInstallTimer()
                        "dialog_suggest_remove_ads"-> if (!suggestDismissed) startSuggestCountdown()
                    }
                }
            }
        )
    }

// ─────────────────────────────────────────────────────────────────────────────
// Private helpers
// ─────────────────────────────────────────────────────────────────────────────

    private fun showFriendshipAd() {
        AdManager.showAd(getApplication<Application>(), "_it_friendships")
        AdManager.loadAd(getApplication<Application>(), "_it_friendships")
    }

    /**
     * The user's row is first flagged with updateStatusByType and the write is awaited, so the
     * flag is set before the request starts; the 100 ms pause then precedes the dispatch. The flag
     * is cleared later through clearLoadingState when a FollowState or AcceptFollowEvent for that
     * user comes back on the bus.
     */
    private fun handleFollowAction(event: FollowEvent) {
        viewModelScope.launch(Dispatchers.IO) {
            // launch followed by join makes this write complete before delay, just as a direct
            // call would.
            launch(Dispatchers.IO) {
                databaseManager.updateStatusByType(event.user.id, true, event.tableType)
            }.join()
            delay(100)
            when (event.type) {
                "accept"    -> friendRepo.acceptFollow(event.user, disposables)
                "cancel"    -> friendRepo.cancelFollow(event.user)
                "follow"    -> {
                    // For non-premium users the "_it_friendships" interstitial is shown, and the
                    // next one loaded, on the main thread before every follow or unfollow.
                    if (!PurchaseHelper.isPremium(getApplication<Application>())) {
                        withContext(Dispatchers.Main) { showFriendshipAd() }
                    }
                    // Posted after the interstitial step and before the request, so the click is
                    // reported even if the follow later fails.
                    state.postValue("follow_click")
                    friendRepo.follow(event.user)
                }
                "un_follow" -> {
                    if (!PurchaseHelper.isPremium(getApplication<Application>())) {
                        withContext(Dispatchers.Main) { showFriendshipAd() }
                    }
                    state.postValue("unfollow_click")
                    friendRepo.unfollow(event.user)
                }
                "remove"    -> friendRepo.removeFollower(event.user)
            }
        }
    }

    /**
     * Each write runs in its own coroutine, with no order among them. The new following row has
     * the following flag true and the requested flag taken from the event, and the same id is
     * marked followed in the follower cache, follower and new-follower tables.
     */
    private fun onFollowSuccess(common: UserCommon) {
        state.postValue("follow_success")
        viewModelScope.launch(Dispatchers.IO) {
            databaseManager.insertFollowing(
                MyUserFollowing(common.id, common.username, common.fullName, common.profilePicUrl, true, common.requestedByViewer, false)
            )
        }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateFollowerCacheFollowed(common.id, true) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateFollowerFollowed(common.id, true) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateNewFollowerFollowed(common.id, true) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.saveUserActivity(common, true, common.requestedByViewer) }
    }

    /**
     * A pending request marks the user as requested in the new-follower, follower and unfollower
     * tables; the following table and follower cache are not changed.
     */
    private fun onFollowRequested(common: UserCommon) {
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateNewFollowerRequested(common.id, true) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateFollowerRequested(common.id, true) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateUnFollowerRequested(common.id, true) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.saveUserActivity(common, common.followedByViewer, true) }
    }

    /**
     * The pending row is removed and the activity is logged with the flags exactly as the event
     * carried them.
     */
    private fun onRemoveAcceptSuccess(common: UserCommon) {
        viewModelScope.launch(Dispatchers.IO) { databaseManager.deletePending(common.id) }
        viewModelScope.launch(Dispatchers.IO) {
            databaseManager.saveUserActivity(common, common.followedByViewer, common.requestedByViewer)
        }
    }

    /**
     * Unfollowing deletes the following row, as well as clearing the following and favorite
     * flags; the user stays among your followers.
     */
    private fun onUnfollowSuccess(common: UserCommon) {
        // Posted before any of the database coroutines below has run.
        state.postValue("unfollow_success")
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateFollowerRequested(common.id, false) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateFollowerFollowed(common.id, false) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateNewFollowerFollowed(common.id, false) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.deleteFollowing(common.id) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateUnFollowerFollowed(common.id, false) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.saveUserActivity(common, false, common.requestedByViewer) }
    }

    /**
     * Both the followed and requested flags are cleared in four tables, and the activity is logged
     * with both false; the following table is not touched.
     */
    private fun onCancelFollowSuccess(common: UserCommon) {
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateUnFollowerFlags(common.id, false, false) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateFollowerFlags(common.id, false, false) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateFollowerCacheFlags(common.id, false, false) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateNewFollowerFlags(common.id, false, false) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.saveUserActivity(common, false, false) }
    }

    /**
     * Deleting the row from the follower cache as well means the next syncAllData will not list
     * this person as an unfollower, since that step only reports cached ids missing from the
     * download.
     */
    private fun onRemoveFollowerSuccess(common: UserCommon) {
        viewModelScope.launch(Dispatchers.IO) { databaseManager.deleteFollowerCache(common.id) }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.deleteFollower(common.id) }
        viewModelScope.launch(Dispatchers.IO) {
            databaseManager.saveUserActivity(common, common.followedByViewer, common.requestedByViewer)
        }
    }

    /** The user's follow request was accepted: insert the user into the followers */
    private fun handleNewFollower(event: AcceptFollowEvent) {
        // The four writes run in order inside one coroutine, while deletePending runs in a
        // separate one. Putting the user into the follower cache stops the next syncAllData from
        // counting them as a new gain again, and removeIfExists drops any unfollower row for them.
        viewModelScope.launch(Dispatchers.IO) {
            databaseManager.insertFollower(
                MyUserFollower(event.user.id, event.user.username, event.user.fullName,
                    event.user.profilePicUrl, event.isFollowed, event.isRequested, false)
            )
            followerCacheRepo.insert(
                MyUserFollowerCache(event.user.id, event.user.username, event.user.fullName,
                    event.user.profilePicUrl, event.isFollowed, event.isRequested)
            )
            newFollowerRepo.insert(
                UserNewFollower(event.user.id, event.user.username, event.user.fullName,
                    event.user.profilePicUrl, event.isFollowed, event.isRequested,
                    DateHelper.getToday(), true, false)
            )
            unfollowerRepo.removeIfExists(event.user.id)
        }
        viewModelScope.launch(Dispatchers.IO) { databaseManager.deletePending(event.user.id) }
    }

    /**
     * Resets through updateAllStatus, which takes no table type, unlike the by-type call in
     * handleFollowAction that set the flag.
     */
    private fun clearLoadingState(id: Long) {
        viewModelScope.launch(Dispatchers.IO) { databaseManager.updateAllStatus(id, false) }
    }

    /**
     * The unfollower clear runs on an IO thread and is not awaited, so it can overlap the three
     * downloads started below.
     */
    fun refreshData() {
        viewModelScope.launch(Dispatchers.IO) {
            unfollowerRepo.clearAll()
        }
        // The three downloads fill the shared lists and report through the getNetworkState* live
        // data: followers page by page, following in one request, pending requests page by page.
        stopped = false
        // idCurrent is passed as text, so after removeAccount or a restore with no saved id this
        // requests id 0.
        followerSync.loadFollowers(idCurrent.toString())
        followingSync.loadFollowing(idCurrent.toString())
        pendingSync.loadFirstPage()
    }

    /**
     * Empties the lists of the last download, so the next one starts from nothing, and reloads the
     * account's profile, which getUserLiveData then delivers.
     */
    fun removeUserCache(userId: Long) {
        // clearLists runs at once on the calling thread, while the profile load runs later in a
        // coroutine.
        clearLists()
        loadUserInfo(userId)
    }

    // Stops the downloads still running after one of them failed.
    fun stopLoading() {
        // Stays true until the next refreshData; nothing else in this class resets it.
        stopped = true
    }

    // Loads the stored accounts into listUser for the drawer.
    fun loadUserList() {
        userSessionRepo.loadUserList(viewModelScope)
    }

    /**
     * Each step is a child coroutine that is joined before the next begins, so the order is fixed:
     * clear the result tables, compute gains and losses, rebuild the follower cache, replace the
     * follower, following and pending tables, then record the refresh time. When fromNewAccount is
     * true the comparison is skipped and no gain or loss rows come from this download, although
     * Jobs A to C still run.
     */
    fun syncAllData(fromNewAccount: Boolean) {
        val start = System.currentTimeMillis()
        viewModelScope.launch(Dispatchers.IO) {
            syncState.postValue("calculating")
            Log.d("Time=", "Begin" + (System.currentTimeMillis() - start))

            // ── Job 1 ────────────────────────────────────────────────────────
            launch(Dispatchers.IO) {
                newFollowerRepo.clearAll()
                unfollowerRepo.deleteAll()
            }.join()

            // ── Job 2: gains and losses ──────────────────────────────────────
            launch(Dispatchers.IO) {
                Log.d("Time=", "Begin job" + (System.currentTimeMillis() - start))

                // 1. Compute newList and listUnFollower from listUserFollower
                val newList = ArrayList<UserNewFollower>()
                val listUnFollower = ArrayList<UnFollower>()
                if (!fromNewAccount) {
                    val listUserFollowerCache = followerCacheRepo.cache
                    val today = DateHelper.getToday()

                    // Gains are downloaded followers whose id is not in the cache. For example,
                    // cache {1,2,3} and download {2,3,4} gives 4 as a gain, and the loop further
                    // down gives 1 as a loss. The nested loops cost one cache pass per follower.
                    for (item in listUserFollower) {
                        var hasFollower = false
                        for (cacheFollower in listUserFollowerCache)
                            if (item.id == cacheFollower.id) {
                                hasFollower = true; break
                            }
                        if (!hasFollower) {
                            // A null id falls back to 0L for this lookup.
                            unfollowerRepo.removeIfExists(item.id ?: 0L)
                            newList.add(
                                UserNewFollower(item.id, item.username, item.fullName, item.profilePicUrl, item.followedByViewer, item.requestedByViewer, today, true, false)
                            )
                        }
                    }
                    if (newList.isNotEmpty()) {
                        Log.d("listenStateGainLost", "OK")
                        stateGainLost.postValue("have_gain")
                    }

                    // Losses are cached followers missing from the download. hasUserFollowing
                    // records whether the viewer still follows them according to
                    // listUserFollowing, while the requested flag comes from the cached row; any
                    // new-follower row for them is dropped.
                    for (item in listUserFollowerCache) {
                        var hasFollower = false
                        for (follower in listUserFollower)
                            if (item.id == follower.id) {
                                hasFollower = true; break
                            }
                        if (!hasFollower) {
                            var hasUserFollowing = false
                            for (items in listUserFollowing)
                                if (item.id == items.id) {
                                    hasUserFollowing = true; break
                                }
                            newFollowerRepo.removeIfExists(item.id ?: 0L)
                            listUnFollower.add(
                                UnFollower(item.id, item.username, item.fullName, item.profilePicUrl, hasUserFollowing, item.requestedByViewer, today, true, false)
                            )
                        }
                    }
                    if (listUnFollower.isNotEmpty()) {
                        Log.d("listenStateGainLost", "listUnFollower")
                        stateGainLost.postValue("have_gain")
                    }

                }

                // Job A: earlier UserNewFollower rows still in the new list
                val newFollower = newFollowerRepo.getAllNewFollowers()
                // Earlier new followers are kept only while they still follow, with flags refreshed
                // from listUserFollower, as Jobs B and C do.
                for (item in newFollower) {
                    // An earlier new follower is added only if their id is still in the download,
                    // with both flags copied from it.
                    for (items in listUserFollower)
                        if (item.id == items.id) {
                            item.followedByViewer = items.followedByViewer
                            item.requestedByViewer = items.requestedByViewer
                            newList.add(item)
                            break
                        }
                }
                // This sync's gains come first and earlier rows after, so reversing puts them the
                // other way round: gains [g1,g2] and kept rows [o1,o2] are inserted as
                // [o2,o1,g2,g1].
                newList.reverse()
                newFollowerRepo.insertAll(newList)
                // Job B: earlier UnFollower rows still in listUserFollowing
                val followList = UnFollowerRepository.getUnFollowersOf(unfollowerRepo)
                // An earlier unfollower is added only while the viewer still follows them per
                // listUserFollowing, with flags taken from that list, and then reversed like Job
                // A.
                for (item in followList) {
                    for (items in listUserFollowing)
                        if (item.id == items.id) {
                            item.followedByViewer = items.followedByViewer
                            item.requestedByViewer = items.requestedByViewer
                            listUnFollower.add(item)
                            break
                        }
                }
                listUnFollower.reverse()
                unfollowerRepo.insertAll(listUnFollower)

                // Job C: keep earlier UserActivity rows, with flags updated from listUserFollower
                val newActivityList = ArrayList<UserActivity>()
                val activityList = activityRepo.activities
                // Only activities whose id is in the download are passed to insertAll, with
                // refreshed flags; the rest are not written here.
                for (item in activityList) {
                    for (items in listUserFollower)
                        if (item.id == items.id) {
                            item.followedByViewer = items.followedByViewer
                            item.requestedByViewer = items.requestedByViewer
                            newActivityList.add(item)
                            break
                        }
                }
                activityRepo.insertAll(newActivityList)

            }.join()
            Log.d("Time=", "End job " + (System.currentTimeMillis() - start))

            // ── Job 3: delete the old cache, then insert the new one ────────
            launch(Dispatchers.IO) {
                // This must follow Job 2, which reads the old cache; refilling it from
                // listUserFollower makes this download the baseline for the next comparison.
                followerCacheRepo.clearCache()
            }.join()
            Log.d("Time=", "End job delete follower cache" + (System.currentTimeMillis() - start))

            launch(Dispatchers.IO) {
                // insert
                val list = ArrayList<MyUserFollowerCache>()
                for (item in listUserFollower) list.add(
                    MyUserFollowerCache(
                        item.id,
                        item.username,
                        item.fullName,
                        item.profilePicUrl,
                        item.followedByViewer,
                        item.requestedByViewer
                    )
                )
                followerCacheRepo.insertAll(list)
            }.join()
            Log.d(
                "Time=",
                "End job Insert follower cache " + (System.currentTimeMillis() - start)
            )

            // ── Job 4: clear the tables in parallel, then insert ────────────
            launch(Dispatchers.IO) {
                // The outer join returns only when all three child deletes have finished, since a
                // parent job completes after its children.
                launch(Dispatchers.IO) { followerRepo.deleteAll() }
                launch(Dispatchers.IO) { followingRepo.deleteAll() }
                launch(Dispatchers.IO) { pendingRepo.clearPending() }
            }.join()

            launch(Dispatchers.IO) {
                // Runs between the deletes and the inserts, so the reset applies to a cleared
                // database.
                databaseManager.resetLoadFlags()
            }.join()

            launch(Dispatchers.IO) {
                // The three tables are filled in parallel straight from the companion lists as
                // they stand at this moment.
                launch(Dispatchers.IO) { followerRepo.insertAll(listUserFollower) }
                launch(Dispatchers.IO) { followingRepo.insertAll(listUserFollowing) }
                launch(Dispatchers.IO) { pendingRepo.insertPending(listUserPending) }
            }.join()

            launch(Dispatchers.IO) {
                unfollowerRepo.clearAll()
            }.join()
            Log.d("Time=", "End job insert follow" + (System.currentTimeMillis() - start))

            launch(Dispatchers.IO) {
                // The refresh time is stored as epoch milliseconds from the current Calendar, and
                // the end state is posted only after both Hawk writes.
                Hawk.put("isFromNewAccount", false)
                val date = Calendar.getInstance()
                val currentDate = date.time
                Hawk.put("time_last_refresh", currentDate.time)
                syncState.postValue("end_sync_data")
            }
        }
    }
    fun showPopup(viewAnchor: View) {
        PopupHelper.show(
            view = viewAnchor,
            activityRepo = activityRepo,
            newFollowerRepo = newFollowerRepo,
            unfollowRepo = unfollowerRepo
        )
    }

    /**
     * Every call here is a plain call, made in sequence on the caller's thread; removeAccount
     * calls it from an IO coroutine before the database instance is released and reopened.
     */
    private fun resetRepositories(currentUserId: Long) {
        activityRepo.deleteAll()
        newFollowerRepo.markAllRead()
        unfollowerRepo.clearAll()
        pendingRepo.clearPending()
        followingRepo.deleteAll()
        followerRepo.deleteAll()
        followerCacheRepo.clearCache()
        userSessionRepo.deleteUser(currentUserId)
    }

    /**
     * The current instance is released, the Hawk keys are rewritten, and a database is opened for
     * userName, all before the join; swap_success is posted 100 ms after that.
     */
    fun switchAccount(lastUserId: Long, userName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                UserRoomDB.releaseInstance()
                Hawk.put("id_user_current", lastUserId)
                Hawk.put("username_user_current", userName)
                Hawk.put("isFromNewAccount", false)
                Hawk.put("status_notification", false)
                UserRoomDB.getInstance(getApplication<Application>(), userName)
            }.join()
            delay(100)
            state.postValue("swap_success")
        }
    }

    /**
     * With several accounts, the removed one is replaced by its neighbour: for [A,B,C], removing A
     * selects B, removing B selects A, and removing C selects B. With one account, or an id that
     * is not found, notLeftAccount becomes true, idCurrent is reset to 0 and go_to_login is
     * posted. The flag is written inside the child coroutine and read only after its join.
     */
    fun removeAccount(userId: Long) {
        var notLeftAccount = false
        viewModelScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                Hawk.put("status_notification", false)

                val users = userSessionRepo.getAllUsers()
                val index = users.indexOfFirst { it.id!! == userId }

                if (index != -1 && users.size > 1) {
                    val username = when {
                        index == 0 -> {
                            val name = users[1].username!!
                            Hawk.put("id_user_current", users[1].id)
                            name
                        }

                        index == users.size - 1 && users.size == 2 -> {
                            val name = users[0].username!!
                            Hawk.put("id_user_current", users[0].id)
                            name
                        }

                        else -> {
                            val name = users[index - 1].username!!
                            Hawk.put("id_user_current", users[index - 1].id)
                            name
                        }
                    }
                    Hawk.put("username_user_current", username)

                    resetRepositories(userId)
                    UserRoomDB.releaseInstance()
                    UserRoomDB.getInstance(getApplication<Application>(), username)
                } else {
                    notLeftAccount = true
                    resetRepositories(userId)
                }

            }.join()
            if (notLeftAccount) {
                idCurrent = 0L
                state.postValue("go_to_login")
            } else {
                state.postValue("go_to_main")
            }
        }
    }

    ///////DB///////////////////////////////////////////////////////////////////////////////////
    fun addAccount() {
        // add_account_success is posted only after the flags are written and the database instance
        // is obtained.
        viewModelScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                // add_account makes LoginActivity show the connect buttons; add_account_one lets
                // its back key return here.
                setAccountFlagsCoroutine()
                UserRoomDB.getInstance(getApplication<Application>(), "")
            }.join()
            state.postValue("add_account_success")
        }
    }

    /**
     * The load runs on an IO thread; its result reaches observers through getUserLiveData.
     */
    fun loadUserInfo(userId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            userInfoRepo.loadUserInfo(userId)
        }
    }
///////Pending///////////////////////////////////////////////////////////////////////////////

    fun getCurrentUser(): LiveData<User> = userSessionRepo.getLoggedInUser()

    fun fetchUser() { userSessionRepo.loadCurrentUser(viewModelScope) }
    /////REPO//////////////////////////////////////////////////////////////////////////////////
    fun logout() {
        // is_logout is posted only when the check reports a logout; otherwise nothing is posted.
        // postValue is used because the callback may run off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // Creating the checker runs the session check, here on an IO thread.
            object : LoginStatusChecker() {
                override fun onLoginChecked(isLoggedOut: Boolean) {
                    if (isLoggedOut) {
                        state.postValue("is_logout")
                    }
                }
            }
        }
    }

    fun saveUser(user : User) {
        userSessionRepo.saveUser(viewModelScope, user)
    }

    /**
     * Makes the same call as fetchUser.
     */
    fun refreshUser() { userSessionRepo.loadCurrentUser(viewModelScope) }

    fun getUserLiveData(): LiveData<User> = userLiveData

    fun getSyncState(): LiveData<String> = syncState

    /**
     * Once set, suggestDismissed stops later DialogEvents from starting either timer for the rest
     * of this view model's life; it is an instance field and is not saved.
     */
    fun stopSuggestTimer() {
        suggestDisposables.clear()
        suggestDismissed = true
    }

    private var suggestDismissed = false
    /**
     * Clearing all three containers stops the one-second refresh timer and the bus subscription as
     * well as the repository and suggest subscriptions.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        refreshDisposables.clear()
        suggestDisposables.clear()
    }

    /**
     * These lists belong to the companion, so this empties them for every instance of the class.
     */
    private fun clearLists() {
        listUserFollower.clear()
        listUserFollowing.clear()
        listUserPending.clear()
        countTotalFollower = 0
    }

    /**
     * Observable.interval emits on RxJava's computation scheduler by default, which is why the
     * label is sent with postValue; it is recomputed once a second until onCleared.
     */
    private fun startTimeRefresh() {
        refreshDisposables.add(
            Observable.interval(1, TimeUnit.SECONDS)
                .subscribe {
                    timeRefresh.postValue(CountFormatter.formatTimeAgo())
                }
        )
    }

    private fun startSuggestInstallTimer() {
        suggestDisposables.add(
            Observable.interval(1, TimeUnit.SECONDS)
                .subscribe {
                    // interval emits 0 after the first second, so the value 60 arrives after about
                    // 61 seconds. This timer does not stop itself, but later ticks never equal 60
                    // again, so it posts only once.
                    if (it == 60L) {
                        showSuggestInstall.postValue(0)
                    }
                }
        )
    }

    private fun startSuggestCountdown() {
        suggestDisposables.add(
            Observable.interval(1, TimeUnit.SECONDS)
                .subscribe {
                    Log.d("countSecondShowSuggest=", it.toString())
                    // stopSuggestTimer clears the container holding this very subscription and
                    // marks the suggestion dismissed, so the countdown fires once and no further
                    // suggest timer starts.
                    if (it == 60L) {
                        showSuggestInstall.postValue(1)
                        stopSuggestTimer()
                    }
                }
        )
    }

    /**
     * Only the repository container is cleared; the bus subscription and the timers keep running,
     * and the container can take new subscriptions afterwards.
     */
    fun clearDisposables() {
        disposables.clear()
    }
}
