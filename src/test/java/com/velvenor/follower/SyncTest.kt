package com.velvenor.follower

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import com.orhanobut.hawk.Hawk
import com.velvenor.follower.AppRun.text
import com.velvenor.follower.database.UserRoomDB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import unnamed.BaseUserListFragment
import unnamed.RateAppDialog

/**
 * The main screen's sync (followers page by page, following, pending; the gain and loss diff; its
 * error paths) and its back key, run from the app's start against the network stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SyncTest {

    /**
     * JUnit makes a new instance for each test, so each test seeds and changes its own graph.
     */
    private val graph = AppRun.seed()
    private val demo = graph.user("demo_user")!!.id

    @Before
    fun setUp() = AppRun.freshProcess()

    @After
    fun tearDown() = AppRun.tearDown()

    @Test
    fun syncDownloadsEveryPageThenStoresGainAndLoss() {
        // 60 followers: two pages of 50.
        for (i in 1..55) {
            // With the seed's 5 followers of demo_user, these 55 make the 60 awaited below: pages
            // of 50 and 10.
            graph.addUser(2000L + i, "extra_$i", "Extra $i")
            graph.follow(2000L + i, demo)
        }
        val main = AppRun.signedIn(graph)
        // The last two counts come from the seed and stay the same through both syncs.
        AppRun.awaitCounts(main, 60, 4, 2)
        assertEquals(2, main.findViewById<ViewGroup>(R.id.rlContainerMain).childCount)
        AppRun.idleUntil(3_000) { text(main, R.id.txtTimeLast)!!.matches(Regex("Last sync (just now|\\d+s)")) }
        // Asserted again because idleUntil's result is ignored above; the message shows the text
        // actually read.
        assertTrue(text(main, R.id.txtTimeLast), text(main, R.id.txtTimeLast)!!.matches(Regex("Last sync (just now|\\d+s)")))
        // The first sync flags no gain or loss.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.imgNotification).visibility)

        // One follower leaves and one arrives.
        val leaver = graph.user("anna_lake")!!.id
        val arrival = graph.user("elena.r")!!.id
        graph.unfollow(leaver, demo)
        graph.follow(arrival, demo)
        // Taken before the click, so only a sync that finishes after it counts.
        val since = System.currentTimeMillis()
        main.findViewById<View>(R.id.btnRefresh).performClick()
        assertEquals("0 %", text(main, R.id.txtRefresh))
        AppRun.awaitSync(main, since)
        // One follower leaves and one arrives, so the count stays 60.
        AppRun.awaitCounts(main, 60, 4, 2)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.imgNotification).visibility)
        assertTrue(Hawk.get("status_notification", false))
        val db = UserRoomDB.getInstance(main)
        assertEquals(listOf(arrival), db.newFollowerDao().getAll().map { it.id })
        assertEquals(listOf(leaver), db.unFollowerDao().getAll().map { it.id })
    }

    @Test
    fun throttledSyncShowsItsMessageAndTryAgainSyncs() {
        AppRun.startStandIn(graph)
        val login = AppRun.launch()
        val web = AppRun.signIn(login, "demo_user", "demo-pass")
        assertTrue(AppRun.idleUntil { web.isFinishing })
        // Every call answers 429 until the loaders give up (20 tries, 2 s apart).
        AppRun.standIn!!.throttle(1_000)
        val main = AppRun.finishSignIn(login, web)!!
        // 20 tries 2 s apart take about 40 s per loader; 90 s leaves room.
        assertTrue(AppRun.idleUntil(90_000) { AppRun.isShown(main, R.id.btnTryAgain) })
        assertEquals(main.getString(R.string.f0), text(main, R.id.txtLoadStatus))
        assertEquals(main.getString(R.string.ef), text(main, R.id.txtSyncing))

        AppRun.standIn!!.throttle(0)
        // Lets retries already scheduled see the stop before the next sync clears it.
        AppRun.idleUntil(2_500) { false }
        val since = System.currentTimeMillis()
        main.findViewById<View>(R.id.btnTryAgain).performClick()
        AppRun.awaitSync(main, since)
        // No followers are added here, so the counts are the seed's own.
        AppRun.awaitCounts(main, 5, 4, 2)
        assertEquals(2, main.findViewById<ViewGroup>(R.id.rlContainerMain).childCount)
    }

    @Test
    fun backClosesDrawerThenSearchThenAsksToRateThenOffersExit() {
        val main = AppRun.signedIn(graph)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerMemu)
        main.findViewById<View>(R.id.btnBack).performClick()
        // The drawer opens with an animation, so the test waits through frames.
        assertTrue(AppRun.idleDrawing(main) { drawer.isDrawerOpen(Gravity.START) })
        main.onBackPressed()
        assertTrue(AppRun.idleDrawing(main) { !drawer.isDrawerOpen(Gravity.START) })

        val page = main.supportFragmentManager.fragments.filterIsInstance<BaseUserListFragment>().first { it.isVisible }
        page.requireView().findViewById<View>(R.id.btnSearch).performClick()
        assertTrue(BaseUserListFragment.isSearchActive)
        main.onBackPressed()
        AppRun.idleUntil(2_000) { !BaseUserListFragment.isSearchActive }
        assertTrue(!BaseUserListFragment.isSearchActive)
        // Closing search uses up that back press, so no rating prompt yet.
        assertTrue(ShadowDialog.getLatestDialog() !is RateAppDialog)

        main.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog() is RateAppDialog && ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        // Marks rating as handled, so the next back offers exit instead.
        Hawk.put("check_rate_app", true)
        main.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit !is RateAppDialog && exit.isShowing)
        exit.findViewById<View>(R.id.cm).performClick()
        assertTrue(main.isFinishing)
    }
}
