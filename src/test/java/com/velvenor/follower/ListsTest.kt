package com.velvenor.follower

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.velvenor.follower.view.activity.FollowerActivity
import com.velvenor.follower.view.activity.FollowingActivity
import com.velvenor.follower.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.SocialGraph
import io.reactivex.plugins.RxJavaPlugins
import unnamed.FollowersFragment
import unnamed.FollowingFragment
import unnamed.HideKeyboard
import unnamed.HideSearch
import unnamed.RxBus
import unnamed.UserActivityFragment
import unnamed.UserFollowerFragment

/**
 * The main screen's four tabs and the followers and following screens, signed in as the
 * seeded demo_user after the first sync. demo_user follows anna, ben, elena and hugo and is
 * followed by anna, ben, carla, dev and grace.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ListsTest {

    private lateinit var graph: SocialGraph
    private lateinit var main: MainActivity

    @Before
    fun signInAndSync() {
        AppRun.freshProcess()
        graph = AppRun.seed()
        main = AppRun.signedIn(graph)
        // Three names in the fans tab mean the first sync has reached the screen.
        assertTrue(AppRun.idleUntil { names(tab<UserFollowerFragment>()).size == 3 })
    }

    @After
    fun tearDown() = AppRun.tearDown()

    @Test
    fun tabsListTheirUsersSearchAndShowEmptyText() {
        val fans = tab<UserFollowerFragment>()
        // Tab 0 lists those followed who don't follow back.
        assertEquals(listOf("elena.r", "hugo_b"), names(tab<FollowingFragment>()))
        assertEquals("2 People", count(tab<FollowingFragment>()))
        // The fans tab lists followers not followed back.
        assertEquals(listOf("carla_m", "dev_kumar", "grace_h"), names(fans))
        assertEquals("3 People", count(fans))
        // FollowersFragment lists the mutual ones.
        assertEquals(listOf("anna_lake", "ben_ortiz"), names(tab<FollowersFragment>()))
        assertEquals("2 People", count(tab<FollowersFragment>()))
        // Tab 3 lists what the user did from the app: nothing yet.
        val done = tab<UserActivityFragment>().requireView()
        assertTrue(done.findViewById<View>(R.id.txtNoItem).isShown)
        assertTrue(!done.findViewById<View>(R.id.rclUserFrag).isShown)

        // Search narrows the tab's list, by user name or full name; clearing restores it.
        search(fans.requireView(), "Kumar")
        assertTrue(AppRun.idleUntil { names(fans) == listOf("dev_kumar") })
        fans.requireView().findViewById<View>(R.id.btnClearText).performClick()
        assertTrue(AppRun.idleUntil { names(fans) == listOf("carla_m", "dev_kumar", "grace_h") })
        search(tab<FollowersFragment>().requireView(), "lake")
        assertTrue(AppRun.idleUntil { names(tab<FollowersFragment>()) == listOf("anna_lake") })

        // Tapping a row opens the user's detail sheet.
        row(tab<FollowingFragment>().requireView(), "hugo_b").performClick()
        assertTrue(AppRun.idleUntil { AppRun.sheet(main) != null })
        AppRun.sheet(main)!!.dismiss()

        // A follow from a row shows up in tab 3.
        row(fans.requireView(), "dev_kumar").findViewById<View>(R.id.btnManageFollow).performClick()
        // Its rows show the full name first.
        assertTrue(AppRun.idleUntil { names(tab<UserActivityFragment>()) == listOf("Dev Kumar") })
        assertEquals("1 People", count(tab<UserActivityFragment>()))
        assertTrue(graph.isFollowing(1001, 1005))

        // A tab whose view is gone (as on a back stack) lets the search events pass, and takes
        // them again with its new view.
        val errors = ArrayList<Throwable>()
        // Collects errors RxJava would otherwise report; reset in finally so later tests get the
        // default handling.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            // Detach destroys the tab's view but keeps the fragment, as a back stack does.
            main.supportFragmentManager.beginTransaction().detach(fans).commitNow()
            RxBus.getBus().onNext(HideKeyboard(false))
            RxBus.getBus().onNext(HideSearch(true))
            main.supportFragmentManager.beginTransaction().attach(fans).commitNow()
            // Opens the search bar again, so the HideSearch below has something to hide.
            search(fans.requireView(), "")
            RxBus.getBus().onNext(HideSearch(true))
            assertTrue(!fans.requireView().findViewById<View>(R.id.edtSearch).isShown)
        } finally {
            RxJavaPlugins.reset()
        }
        // No event sent while the view was gone caused an error.
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun followerAndFollowingScreensListAllWithSearch() {
        val followers = AppRun.tapAndOpen(main.findViewById(R.id.btnFollower), FollowerActivity::class.java)
        val all = listOf("anna_lake", "ben_ortiz", "carla_m", "dev_kumar", "grace_h")
        assertTrue(AppRun.idleUntil { names(followers.window.decorView) == all })
        assertEquals("5 People", followers.findViewById<TextView>(R.id.txtNbFollowYouBack).text.toString())
        search(followers.window.decorView, "ar")
        assertTrue(AppRun.idleUntil { names(followers.window.decorView) == listOf("carla_m", "dev_kumar") })
        followers.findViewById<View>(R.id.btnClearText).performClick()
        assertTrue(AppRun.idleUntil { names(followers.window.decorView) == all })
        row(followers.window.decorView, "grace_h").performClick()
        assertTrue(AppRun.idleUntil { AppRun.sheet(followers) != null })
        AppRun.sheet(followers)!!.dismiss()
        // Closed before the following screen is opened from main.
        close(followers)

        val following = AppRun.tapAndOpen(main.findViewById(R.id.btnFollowing), FollowingActivity::class.java)
        val everyone = listOf("anna_lake", "ben_ortiz", "elena.r", "hugo_b")
        assertTrue(AppRun.idleUntil { names(following.window.decorView) == everyone })
        assertEquals("4 People", following.findViewById<TextView>(R.id.txtNbFollowYouBack).text.toString())
        // Search covers everyone followed, not only those who follow back (hugo_b doesn't).
        search(following.window.decorView, "o")
        assertTrue(AppRun.idleUntil { names(following.window.decorView) == listOf("ben_ortiz", "hugo_b") })
        following.findViewById<View>(R.id.btnClearText).performClick()
        assertTrue(AppRun.idleUntil { names(following.window.decorView) == everyone })
        row(following.window.decorView, "elena.r").performClick()
        assertTrue(AppRun.idleUntil { AppRun.sheet(following) != null })
        AppRun.sheet(following)!!.dismiss()
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    private inline fun <reified T : Fragment> tab(): T = main.supportFragmentManager.fragments.first { it is T } as T

    private fun count(tab: Fragment): String = tab.requireView().findViewById<TextView>(R.id.txtNbFollowYouBack).text.toString()

    /** The user names the list under [root] shows, sorted. */
    private fun names(tab: Fragment): List<String> = tab.view?.let { names(it) } ?: emptyList()

    /**
     * Sorted, so the checks don't depend on the order rows are laid out.
     */
    private fun names(root: View): List<String> = rows(root).map { it.second }.sorted()

    private fun rows(root: View): List<Pair<View, String>> {
        val out = ArrayList<Pair<View, String>>()
        fun walk(v: View) {
            // Hidden views are skipped, so a gone list or an empty-text view adds no rows.
            if (!v.isShown) return
            // Blank texts are skipped, such as rows not yet bound.
            if (v.id == R.id.txtFullNameUser && v is TextView && v.text.isNotBlank()) {
                var item: View = v
                // Climbs to the RecyclerView's direct child: the row that takes the tap.
                while (item.parent !is RecyclerView) item = item.parent as View
                // In tab 3 this text holds the full name rather than the user name.
                out.add(item to v.text.toString())
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun row(root: View, username: String): View = rows(root).first { it.second == username }.first

    /** Opens the search bar under [root] and types [text] into it. */
    private fun search(root: View, text: String) {
        root.findViewById<View>(R.id.btnSearch).performClick()
        val field = root.findViewById<EditText>(R.id.edtSearch)
        // The field must be visible after the tap, or the typed text would go to a hidden field.
        assertTrue(field.isShown)
        field.setText(text)
    }

    /** Taps the screen's back button and ends it as Android does once it finishes. */
    private fun close(screen: Activity) {
        screen.findViewById<View>(R.id.btnBack).performClick()
        // The back button must finish the screen, not only hide it.
        assertTrue(screen.isFinishing)
        // The test drives pause, stop and destroy itself, in Android's order.
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(screen)
            callActivityOnStop(screen)
            callActivityOnDestroy(screen)
        }
    }
}
