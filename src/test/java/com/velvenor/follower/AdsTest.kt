package com.velvenor.follower

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.velvenor.follower.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubs.server.SocialGraph
import unnamed.AdListener
import unnamed.AdManager
import unnamed.FollowingFragment
import unnamed.UserFollowerFragment
import unnamed.FollowingAdapter
import java.time.Duration

/**
 * The ads: every placement reaches its loader and its network; no ad server answers
 * here, so nothing fills, and the app's flows go on without leaving gaps; a paid app asks for none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class AdsTest {
    @Before
    fun setUp() = AppRun.freshProcess()

    @After
    fun tearDown() = AppRun.tearDown()

    @Test
    fun withNoAdFilledTheFlowsGoOnAndTheListsKeepNoGaps() {
        // ads_user follows nobody; anna_lake follows ads_user
        val main = AppRun.signedIn(SocialGraph().apply {
            addUser(2001, "ads_user", "Ads User", password = "ads-pass")
            addUser(2002, "anna_lake", "Anna Lake")
            follow(2002, 2001)
        })
        // The sync ends in the loaded view and asks for its interstitial
        assertTrue(AppRun.idleUntil(60_000) { synced(main) && "_it_refresh" in AdManager.interstitials })

        // Tab 0 is empty: its one placeholder row holds slot ad_tab1_0 and takes no room
        assertEquals(listOf(0), rows(main, FollowingFragment::class.java).map { it.height })
        assertEquals("AdMobNativeLoader", AdManager.loaders["ad_tab1_0"]?.javaClass?.simpleName)
        // Tab 1 lists anna_lake; her row's slot ad_tab2_0 stays closed
        val fans = rows(main, UserFollowerFragment::class.java)
        assertEquals(1, fans.size)
        assertEquals(0, fans[0].findViewById<View>(R.id.rlLayoutAds).height)
        assertEquals("FacebookNativeLoader", AdManager.loaders["ad_tab2_0"]?.javaClass?.simpleName)
    }

    @Test
    fun everyPlacementReachesItsLoaderAndItsNetwork() {
        ShadowLog.clear()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val answered = HashSet<String>()
        val loaders = HashMap<String, String>()
        // 4 placements × 10 slots gives 40 keys.
        for (placement in listOf("ad_tab1", "ad_tab2", "ad_noti1", "ad_noti2")) {
            for (slot in 0..9) {
                val key = "${placement}_$slot"
                AdManager.loadAd(app, key, object : AdListener() {
                    override fun onLoadFinished() {
                        answered += key
                    }
                })
                // loadAd must register a loader before it returns, or the !! fails here.
                loaders[key] = AdManager.loaders[key]!!.javaClass.simpleName
            }
        }
        // The settings (res/values/ads.xml) give slot 1 of ad_tab1 and ad_noti1 to the third network
        for ((key, loader) in loaders) {
            val expected = when {
                key == "ad_tab1_1" -> "AudienceNetworkNativeLoader"
                key == "ad_noti1_1" -> "AudienceNetworkNativeBannerLoader"
                key.startsWith("ad_tab1") -> "AdMobNativeLoader"
                key.startsWith("ad_tab2") -> "FacebookNativeLoader"
                key.startsWith("ad_noti1") -> "AdMobNativeBannerLoader"
                else -> "FacebookNativeBannerLoader"
            }
            assertEquals(key, expected, loader)
        }
        // Google's SDK took each of its 18 requests (on its own threads; the main clock stands still)
        assertTrue(AppRun.settle { ShadowLog.getLogsForTag("Ads").count { it.msg.contains("request is sent") } == 18 })
        // Asserted again so that a failure reports the actual count, as settle only gives false.
        assertEquals(18, ShadowLog.getLogsForTag("Ads").count { it.msg.contains("request is sent") })
        // No load ended early: a second on, the third network has answered (no fill) and Audience
        // Network's SDK, which finds no code of its own here, has failed each of its loads after
        // 500 ms; Google's stay open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Answered keys must be exactly 2 + 20 = 22; Google's 18 must not have called back yet.
        assertEquals(loaders.keys.filter { it in setOf("ad_tab1_1", "ad_noti1_1") || "FacebookNative" in loaders[it]!! }.toSet(), answered)
        // Nothing fills, so no key reports a loaded ad.
        assertTrue(loaders.keys.none { AdManager.isAdLoaded(app, it) })
    }

    @Test
    fun aListRowWhoseSlotGotNoAdLoadsItsNextSlot() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The row is built outside any list; only its loadAd is used.
        val row = FollowingAdapter.ViewHolder(LayoutInflater.from(app).inflate(R.layout.b3, null))
        // Slot 1 of ad_tab1 is the third network's, which answers at once: no fill.
        row.loadAd(1, false)
        // Lets the no-fill answer arrive before the next slot is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row.loadAd(2, false)
        assertEquals("AdMobNativeLoader", AdManager.loaders["ad_tab1_2"]?.javaClass?.simpleName)
    }

    @Test
    fun withThePaidStateNoAdIsRequested() {
        // The purchase is handed in before sign-in, so the paid state holds from the first screen
        // on.
        AppRun.purchasesUpdated(BillingResponseCode.OK, AppRun.purchase())
        // paid_user follows bob_r, who doesn't follow back (tab 0); carl_d follows paid_user (tab 1)
        val main = AppRun.signedIn(SocialGraph().apply {
            addUser(2101, "paid_user", "Paid User", password = "paid-pass")
            addUser(2102, "bob_r", "Bob R")
            addUser(2103, "carl_d", "Carl D")
            follow(2101, 2102)
            follow(2103, 2101)
        })
        assertTrue(AppRun.idleUntil(60_000) { synced(main) })
        // The lists load off the main thread, after the sync
        AppRun.idleUntil(10_000) {
            rows(main, FollowingFragment::class.java).isNotEmpty() &&
                rows(main, UserFollowerFragment::class.java).isNotEmpty()
        }
        assertEquals(1, rows(main, FollowingFragment::class.java).size)
        assertEquals(1, rows(main, UserFollowerFragment::class.java).size)
        // A tab change would show an interstitial
        main.findViewById<ViewPager>(R.id.vpMain).currentItem = 1
        // A condition that never holds always runs the full second, giving any interstitial
        // request time to appear.
        AppRun.idleUntil(1_000) { false }
        assertTrue(AdManager.interstitials.isEmpty())
        // No slot was asked for either, not even for the list rows.
        assertTrue(AdManager.loaders.isEmpty())
    }

    /** The first sync has ended: the count shows (one follower) and the sync overlay is gone. */
    private fun synced(main: MainActivity) =
        main.findViewById<TextView>(R.id.txtNumberFollower).text == "1" &&
            main.findViewById<ViewGroup>(R.id.rlContainerMain).childCount == 2

    /** The rows a tab's list shows. */
    private fun rows(main: MainActivity, tab: Class<out Fragment>): List<View> {
        val list = main.supportFragmentManager.fragments.first { tab.isInstance(it) }
            .requireView().findViewById<RecyclerView>(R.id.rclUserFrag)
        // Only laid-out children are returned, not every item of the list.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}
