package com.velvenor.follower

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.velvenor.follower.model.UserCommon
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.NetworkStandIn
import stubs.server.SocialGraph
import unnamed.AcceptFollowEvent
import unnamed.FollowServiceLocator
import unnamed.FollowState
import unnamed.MainActivityViewModel
import unnamed.FollowingSyncRepository
import unnamed.FollowerSyncRepository
import unnamed.PendingSyncRepository
import unnamed.RxBus
import unnamed.UserActionManager
import unnamed.UserInfoRepository
import java.util.Collections
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * The app's network layer against the stand-in: the three downloads, the profile and the follow
 * actions, built as MainActivityViewModel builds them, with the signed-in account's cookie.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val graph = SocialGraph()
    private lateinit var standIn: NetworkStandIn
    private val disposables = CompositeDisposable()
    /**
     * Events may arrive from other threads; act() iterates it inside synchronized, as a
     * synchronized list requires.
     */
    private val events: MutableList<Any> = Collections.synchronizedList(ArrayList())
    private lateinit var bus: Disposable

    @Before
    fun start() {
        AppRun.freshProcess()
        graph.addUser(ME, "me", "Me Myself", password = "pw")
        standIn = AppRun.startStandIn(graph)
        // Set before any repository is built, as every request here carries this cookie.
        MainActivityViewModel.cookie = graph.signIn("me", "pw")!!.cookie
        // Subscribed for the whole test; act() clears the list before each action.
        bus = RxBus.listen().subscribe { events.add(it) }
    }

    @After
    fun stop() {
        // Stops listening and cancels open downloads before the app is torn down.
        bus.dispose()
        disposables.clear()
        AppRun.tearDown()
    }

    @Test
    fun followerLoaderGathersEveryPageWithTheTotal() {
        // 120 followers, ids 101 to 220, so the total of 120 needs every page.
        for (i in 1..120L) graph.follow(graph.addUser(100 + i, "fan$i").id, ME)
        val followers = FollowerSyncRepository(FollowServiceLocator.getFollowService(), disposables)

        assertEquals("loaded", followers.getNetworkState().settle({ followers.loadFollowers("$ME") }, 30_000))
        // The gathered list keeps the graph's order.
        assertEquals(graph.followersOf(ME).map { it.id }, MainActivityViewModel.listUserFollower.map { it.id })
        assertEquals(120, MainActivityViewModel.countTotalFollower)
    }

    @Test
    fun followingAndPendingLoadersGatherEvenAfterA429() {
        for (i in 1..3L) graph.follow(ME, graph.addUser(200 + i, "idol$i").id)
        // While account 1 is private, the follows below become requests: 60 askers, ids 301 to
        // 360.
        graph.users[ME]!!.isPrivate = true
        for (i in 1..60L) graph.follow(graph.addUser(300 + i, "asker$i").id, ME)
        val following = FollowingSyncRepository(FollowServiceLocator.getService(app), disposables)
        val pending = PendingSyncRepository(FollowServiceLocator.getService(), disposables)
        // The first of the two downloads is told to wait and tries again.
        standIn.throttle(1)

        // Not awaited here: it runs alongside the pending download and is checked after it.
        following.loadFollowing("$ME")
        assertEquals("loaded", pending.getNetworkState().settle({ pending.loadFirstPage() }, 10_000))
        // With no action, this only waits for the download already started.
        assertEquals("loaded", following.getNetworkState().settle(timeoutMs = 10_000))
        assertEquals(graph.followingOf(ME).map { it.id }, MainActivityViewModel.listUserFollowing.map { it.id })
        assertEquals(graph.requestsTo(ME).map { it.id }, MainActivityViewModel.listUserPending.map { it.id })
    }

    @Test
    fun userInfoLoaderReturnsTheProfile() {
        graph.follow(graph.addUser(2, "fan").id, ME)
        val info = UserInfoRepository(FollowServiceLocator.getService(), disposables)

        var user: com.velvenor.follower.model.User? = null
        val observer = Observer<com.velvenor.follower.model.User> { user = it }
        info.getUserInfoLiveData().observeForever(observer)
        info.loadUserInfo(ME)
        assertTrue(AppRun.idleUntil(10_000) { user != null })
        // Both counts come as strings: one follower, no following.
        assertEquals(listOf("me", "Me Myself", "1", "0"), user!!.run { listOf(username, fullName, followerCount, followingCount) })
        // The profile carries the cookie it was loaded with.
        assertEquals(MainActivityViewModel.cookie, user!!.cookie)
    }

    @Test
    fun eachActionChangesTheGraphAndPostsItsSuccess() {
        val open = common(graph.addUser(2, "open"))
        val closed = common(graph.addUser(3, "closed", isPrivate = true))
        val asker = common(graph.addUser(4, "asker"))
        val fan = common(graph.addUser(5, "fan"))
        // Private while the asker follows, so that becomes a request; public again so the fan's
        // follow is direct.
        graph.users[ME]!!.isPrivate = true
        graph.follow(asker.id, ME)
        graph.users[ME]!!.isPrivate = false
        graph.follow(fan.id, ME)
        val actions = UserActionManager(FollowServiceLocator.getService(), app)

        assertEquals("follow_success", act(open) { actions.follow(open) })
        assertTrue(graph.isFollowing(ME, open.id))
        // A private account answers a follow with a request.
        assertEquals("requested", act(closed) { actions.follow(closed) })
        assertTrue(graph.hasRequest(ME, closed.id))
        assertEquals("cancel_follow_success", act(closed) { actions.cancelFollow(closed) })
        assertFalse(graph.hasRequest(ME, closed.id))
        assertEquals("un_follow_success", act(open) { actions.unfollow(open) })
        assertFalse(graph.isFollowing(ME, open.id))
        // Accepting posts an AcceptFollowEvent, which act() reports as "accepted".
        assertEquals("accepted", act(asker) { actions.acceptFollow(asker, disposables) })
        assertTrue(graph.isFollowing(asker.id, ME))
        assertEquals("remove_success", act(fan) { actions.removeFollower(fan) })
        assertFalse(graph.isFollowing(fan.id, ME))
    }

    @Test
    fun aRefusedSessionAndA429ReachTheFailureStates() {
        val other = common(graph.addUser(2, "other"))
        val actions = UserActionManager(FollowServiceLocator.getService(), app)
        val followers = FollowerSyncRepository(FollowServiceLocator.getFollowService(), disposables)
        MainActivityViewModel.cookie = "sessionid=expired; ds_user_id=$ME; csrftoken=x"

        assertEquals("failed", followers.getNetworkState().settle({ followers.loadFollowers("$ME") }, 5_000))
        assertEquals("follow_failed login_required", act(other, withMessage = true) { actions.follow(other) })

        MainActivityViewModel.cookie = graph.signIn("me", "pw")!!.cookie
        standIn.throttle(1)
        // A refused 429 leaves the graph unchanged.
        assertEquals("wait_few_minute", act(other) { actions.follow(other) })
        assertFalse(graph.isFollowing(ME, other.id))
    }

    @Test
    fun theRequestLogShowsNeitherTheSessionNorItsToken() {
        val session = graph.signIn("me", "pw")!!
        MainActivityViewModel.cookie = session.cookie
        val logged = Collections.synchronizedList(ArrayList<String>())
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        val log = Logger.getLogger("okhttp3.OkHttpClient")
        // The level is restored in finally, so other tests keep the logger as it was.
        val level = log.level
        log.level = Level.INFO
        log.addHandler(handler)
        try {
            val other = common(graph.addUser(2, "other"))
            assertEquals("follow_success", act(other) { UserActionManager(FollowServiceLocator.getService(), app).follow(other) })
        } finally {
            log.removeHandler(handler)
            log.level = level
        }
        // Checked as well, so the test can't pass with nothing logged.
        assertTrue(logged.any { it.startsWith("Cookie: ") })
        // The header may be logged, but not the session id or the csrf token.
        assertFalse(logged.any { session.sessionId in it || session.csrfToken in it })
    }

    private fun common(account: SocialGraph.Account) =
        UserCommon(account.id, account.username, account.fullName, account.profilePicUrl, false, false)

    /** Runs an action and returns the state it posted on the bus for that user. */
    private fun act(user: UserCommon, withMessage: Boolean = false, action: () -> Unit): String? {
        // Cleared so a state posted for an earlier action doesn't count.
        events.clear()
        action()
        var state: String? = null
        // The result is not checked: after 10 s with no event the null makes the caller's assert
        // fail.
        AppRun.idleUntil(10_000) {
            synchronized(events) {
                for (e in events) {
                    // The last matching event wins.
                    if (e is FollowState && e.user.id == user.id) state = if (withMessage) "${e.state} ${e.message}" else e.state
                    if (e is AcceptFollowEvent && e.user.id == user.id) state = "accepted"
                }
            }
            state != null
        }
        return state
    }

    /** The download's state once it has finished ("loaded" or "failed"); [action] starts it. */
    private fun LiveData<unnamed.NetworkState>.settle(action: () -> Unit = {}, timeoutMs: Long): String? {
        var last: String? = null
        val observer = Observer<unnamed.NetworkState> { last = it.status }
        // Observed before the action, so a quick result isn't missed.
        observeForever(observer)
        action()
        // States in between, such as loading, are passed over.
        AppRun.idleUntil(timeoutMs) { last == "loaded" || last == "failed" }
        removeObserver(observer)
        return last
    }

    companion object {
        private const val ME = 1L
    }
}
