package com.velvenor.follower

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.MyUserFollower
import com.velvenor.follower.model.MyUserFollowing
import com.velvenor.follower.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.SocialGraph
import unnamed.TabPagerAdapter
import unnamed.UserDetailSheet

/**
 * Follow, unfollow, cancel request and remove follower from the main screen's tab rows
 * and the user detail sheet, signed in as the seeded demo_user (1001, unpaid) after the first
 * sync. Tabs: 0 following who don't follow back, 1 followers not followed back, 2 mutual.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ActionsTest {

    private lateinit var graph: SocialGraph
    private lateinit var main: MainActivity

    @Before
    fun signInAndSync() {
        AppRun.freshProcess()
        graph = AppRun.seed()
        main = AppRun.signedIn(graph)
        // Every test starts from the tabs the first sync filled, so setup waits until a synced row
        // is shown.
        assertTrue(AppRun.idleUntil { row("grace_h") != null })
    }

    @After
    fun tearDown() = AppRun.tearDown()

    @Test
    fun followFromTabRow() {
        assertEquals(1, tabOf("dev_kumar"))
        assertEquals("Follow", button("dev_kumar").text)
        button("dev_kumar").performClick()
        assertTrue(spinning("dev_kumar"))
        // Following someone who already follows you makes the pair mutual, so the row moves to tab
        // 2 as well as changing its button.
        assertTrue(AppRun.idleUntil { tabOf("dev_kumar") == 2 && !spinning("dev_kumar") })
        assertEquals("Following", button("dev_kumar").text)
        assertTrue(graph.isFollowing(1001, 1005))
        assertTrue(1005L in ids("my_user_following"))
        // dev_kumar still follows you: followed, not requested.
        assertEquals("1,0", flags("my_user_follower", 1005))
    }

    @Test
    fun unfollowFromTabRowKeepsTheFollower() {
        assertEquals(2, tabOf("anna_lake"))
        button("anna_lake").performClick()
        assertTrue(spinning("anna_lake"))
        // Unfollowing a mutual leaves someone who follows you but is not followed back, which is
        // tab 1.
        assertTrue(AppRun.idleUntil { tabOf("anna_lake") == 1 && !spinning("anna_lake") })
        assertEquals("Follow", button("anna_lake").text)
        assertFalse(graph.isFollowing(1001, 1002))
        // anna_lake still follows you.
        assertFalse(1002L in ids("my_user_following"))
        // single() fails if the row went, so the follower row must stay with both flags cleared.
        assertEquals("0,0", flags("my_user_follower", 1002))
    }

    @Test
    fun followPrivateUserIsRequestedThenCancelled() {
        button("carla_m").performClick()
        // Here the follow ends as a request: the button reads "Requested" and the graph holds a
        // request, not a follow.
        assertTrue(AppRun.idleUntil { buttonText("carla_m") == "Requested" && !spinning("carla_m") })
        assertTrue(graph.hasRequest(1001, 1004))
        assertEquals("0,1", flags("my_user_follower", 1004))
        // A second tap on a "Requested" button withdraws the request.
        button("carla_m").performClick()
        assertTrue(AppRun.idleUntil { buttonText("carla_m") == "Follow" && !spinning("carla_m") })
        assertFalse(graph.hasRequest(1001, 1004))
        assertEquals(1, tabOf("carla_m"))
    }

    @Test
    fun detailSheetShowsCountsAndRemovesTheFollower() {
        row("ben_ortiz")!!.performClick()
        assertTrue(AppRun.idleUntil { sheetText(R.id.btnManageFollow) == "Following" })
        // ben is followed by demo_user and anna_lake and follows demo_user alone.
        assertEquals("2", sheetText(R.id.txtNbFollower))
        assertEquals("1", sheetText(R.id.txtNbFollowing))
        // The remove button is on the sheet. Once the removal succeeds the sheet closes, and the
        // user, still followed but no longer following back, moves to tab 0.
        sheet()!!.requireView().findViewById<View>(R.id.btnRemove).performClick()
        assertTrue(AppRun.idleUntil { sheet() == null && tabOf("ben_ortiz") == 0 })
        assertFalse(graph.isFollowing(1003, 1001))
        assertFalse(1003L in ids("my_user_follower"))
    }

    @Test
    fun failuresShowTheirDialogAndTheButtonReturns() {
        // wait_few_minute: the raw follow call reads the throttled answer's text.
        AppRun.standIn!!.throttle(1)
        button("dev_kumar").performClick()
        // Each dialog is closed before the next tap, as a message dialog left open holds back
        // later ones.
        assertEquals("Something went wrong. Please try again.", closeDialog())
        assertTrue(AppRun.idleUntil { !spinning("dev_kumar") && buttonText("dev_kumar") == "Follow" })
        assertFalse(graph.isFollowing(1001, 1005))
        // un_follow_failed
        AppRun.standIn!!.throttle(1)
        button("anna_lake").performClick()
        assertTrue(closeDialog() != null)
        // A failed unfollow puts the button back to "Following", and the graph keeps the follow.
        assertTrue(AppRun.idleUntil { !spinning("anna_lake") && buttonText("anna_lake") == "Following" })
        assertTrue(graph.isFollowing(1001, 1002))
        // 403 login_required: the session has ended.
        graph.sessions.clear()
        button("dev_kumar").performClick()
        assertTrue(closeDialog()!!.startsWith("You've been Logged Out"))
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    private fun sheet(): UserDetailSheet? = AppRun.sheet(main)

    private fun sheetText(id: Int): String? =
        sheet()?.view?.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString()

    /** Waits for a message dialog (layout at), taps its button and returns its message. */
    private fun closeDialog(): String? {
        var dialog: Dialog? = null
        AppRun.idleUntil {
            // Closed dialogs stay in ShadowDialog's list, so the newest one still showing with a
            // view of this id is taken.
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.lu) != null }
            dialog != null
        }
        // Null when no such dialog shows within idleUntil's default 30 s.
        val shown = dialog ?: return null
        val message = shown.findViewById<TextView>(R.id.lu).text.toString()
        shown.findViewById<View>(R.id.c6).performClick()
        return message
    }

    private fun ids(table: String): List<Long> = query("SELECT id FROM $table") { it.getLong(0) }

    /** followedByViewer,requestedByViewer of a row. */
    private fun flags(table: String, id: Long): String =
        query("SELECT followedByViewer, requestedByViewer FROM $table WHERE id = $id") { "${it.getInt(0)},${it.getInt(1)}" }.single()

    /**
     * Reads the app's database directly, through the Room instance that freshProcess releases
     * before each test.
     */
    private fun <T> query(sql: String, read: (android.database.Cursor) -> T): List<T> =
        UserRoomDB.getInstance(main.application).openHelper.readableDatabase.query(sql).use { c ->
            generateSequence { if (c.moveToNext()) read(c) else null }.toList()
        }

    private fun list(tab: Int): RecyclerView =
        (main.findViewById<ViewPager>(R.id.vpMain).adapter as TabPagerAdapter).getItem(tab).requireView().findViewById(R.id.rclUserFrag)

    /** The usernames a tab's list holds, in order (rows above the scroll position too). */
    private fun usernames(tab: Int): List<String?> =
        (list(tab).adapter as PagedListAdapter<*, *>).currentList.orEmpty().map {
            (it as? MyUserFollower)?.username ?: (it as? MyUserFollowing)?.username
        }

    /** The tab (0..2) whose list holds this username; -1 when none does. */
    private fun tabOf(username: String): Int = (0..2).firstOrNull { username in usernames(it) } ?: -1

    /** The list row showing this username, scrolled into view. */
    private fun row(username: String): View? {
        val tab = tabOf(username).takeIf { it >= 0 } ?: return null
        val position = usernames(tab).indexOf(username)
        // A holder exists only for rows laid out, so the list is scrolled and the looper run to
        // lay this one out.
        list(tab).findViewHolderForAdapterPosition(position)?.let { return it.itemView }
        list(tab).scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list(tab).findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun button(username: String): TextView = row(username)!!.findViewById(R.id.btnManageFollow)

    private fun buttonText(username: String): String? = row(username)?.findViewById<TextView>(R.id.btnManageFollow)?.text?.toString()

    /**
     * Also false when the row is in no tab.
     */
    private fun spinning(username: String): Boolean = row(username)?.findViewById<View>(R.id.i5) != null
}
