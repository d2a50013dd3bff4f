package com.velvenor.follower

import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import com.velvenor.follower.database.UserRoomDB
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubs.server.SocialGraph
import unnamed.FollowingFragment
import unnamed.UnfollowConfirmDialog
import unnamed.UnfollowProgressDialog

/**
 * Unfollow 50 at a time from the main screen's 3-dot menu: the confirm dialog, then the progress
 * dialog that unfollows one user a second, run from the app's start against the network stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BatchTest {

    /** "me" follows 51 users, none of whom follows back: one more than a batch. */
    private val graph = SocialGraph().apply {
        // Account 1 is the one the tests act as: followed() and every follow below are read from
        // its side.
        addUser(1, "me", "Me", password = "pw")
        // Ids 2 to 52 are the 51 followed users; unfollowed() and the final set check rely on this
        // exact range.
        for (id in 2L..52L) {
            addUser(id, "user$id", "User $id")
            follow(1, id)
        }
    }

    @Before
    fun setUp() = AppRun.freshProcess()

    @After
    fun tearDown() = AppRun.tearDown()

    /**
     * Read under the graph's monitor, as the counts are compared while unfollow requests are still
     * arriving.
     */
    private fun followed(): Set<Long> = synchronized(graph) { graph.followingOf(1).map { it.id }.toSet() }

    /**
     * Null when no such dialog is shown, so callers use it both to wait for a dialog and to check
     * it has gone.
     */
    private inline fun <reified T : DialogFragment> dialog(main: MainActivity): T? =
        main.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /** Taps the 3-dot of the shown tab, picks top (0) or bottom (1) and returns the confirm dialog. */
    private fun menu(main: MainActivity, item: Int): UnfollowConfirmDialog {
        // The popup is taken from Robolectric's latest one, so only one popup may be opened per
        // call.
        main.findViewById<View>(R.id.btn3Dot).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(item))
        var confirm: UnfollowConfirmDialog? = null
        // Waits for the question text, not just the fragment: the dialog's view is null until it
        // has been created.
        assertTrue(AppRun.idleUntil(10_000) {
            confirm = dialog(main)
            confirm?.view?.findViewById<TextView>(R.id.txtContentQuestion)?.text?.contains("50") == true
        })
        // The assert above only passes once confirm has been set.
        return confirm!!
    }

    private fun tab0Count(main: MainActivity): String {
        // Tab 0 is the first FollowingFragment; its count reads "N People".
        val tab0 = main.supportFragmentManager.fragments.filterIsInstance<FollowingFragment>().first()
        return text(tab0, R.id.txtNbFollowYouBack)
    }

    @Test
    fun top50UnfollowsFiftyOneByOneUpTo100Percent() {
        val main = AppRun.signedIn(graph)
        // The count only reaches 51 once the first sync has filled the database.
        assertTrue(AppRun.idleUntil(10_000) { tab0Count(main) == "51 People" })
        // The top of tab 0's list as the database gives it: the 50 the batch must take.
        val top = UserRoomDB.getInstance(main).myUserFollowingDao().getNonMutualList().map { it.id!! }
        // 51 users are followed, yet this list holds 50: the batch takes no more than that.
        assertEquals(50, top.size)

        val confirm = menu(main, 0)
        assertEquals("Unfollow the 50 users at the top of this list?", text(confirm, R.id.txtContentQuestion))
        confirm.requireView().findViewById<View>(R.id.btnYes).performClick()

        // Each shown percentage matches the users the stand-in has lost by then: one at a time.
        val seen = ArrayList<Int>()
        // Up to 120 s, as the dialog unfollows one user a second: 50 users take about 50 s.
        assertTrue(AppRun.idleUntil(120_000) {
            // Keeps waiting until the progress dialog has been added.
            val progress = dialog<UnfollowProgressDialog>(main) ?: return@idleUntil false
            val shown = text(progress, R.id.txtProcessing)
            Regex("Processing (\\d+)%").matchEntire(shown)?.let {
                val percent = it.groupValues[1].toInt()
                // The check runs once per new percentage, not on every poll.
                if (seen.lastOrNull() != percent) {
                    seen.add(percent)
                    // The next request may already be on its way.
                    assertTrue(shown, 51 - followed().size - (percent + 1) / 2 in 0..1)
                }
            }
            shown == main.getString(R.string.`as`)
        })
        // Polling may miss a step: at least 45 of the 50 must be seen, in rising order, ending at
        // 96% (48 users) or more.
        assertTrue(seen.toString(), seen.size >= 45 && seen == seen.sorted() && seen.last() >= 96)
        val progress = dialog<UnfollowProgressDialog>(main)!!
        // Once done, the stop button turns into Close.
        assertEquals("Close", text(progress, R.id.btnStopTryAgain))

        // The stand-in and tab 0 lose exactly those 50.
        assertEquals((2L..52L).toSet() - top, followed())
        // Tab 0 drops to the one user left outside the batch.
        assertTrue(AppRun.idleUntil(10_000) { tab0Count(main) == "1 People" })
        assertEquals(followed().toList(), UserRoomDB.getInstance(main).myUserFollowingDao().getNonMutualList().map { it.id })
        progress.requireView().findViewById<View>(R.id.btnStopTryAgain).performClick()
        // Close dismisses the progress dialog.
        assertTrue(AppRun.idleUntil(5_000) { dialog<UnfollowProgressDialog>(main) == null })
    }

    @Test
    fun theConfirmAndProgressDialogsComeBackWithARestoredScreen() {
        val main = AppRun.signedIn(graph)
        // The confirm dialog is opened before the restore, so it is part of the saved state.
        menu(main, 0)
        val again = restore(main)
        var confirm: UnfollowConfirmDialog? = null
        assertTrue(AppRun.idleUntil(10_000) {
            confirm = dialog(again)
            // The restored dialog keeps its question, not just its type.
            confirm?.view?.findViewById<TextView>(R.id.txtContentQuestion)?.text == "Unfollow the 50 users at the top of this list?"
        })
        confirm!!.requireView().findViewById<View>(R.id.btnYes).performClick()
        // At least one user gone means the progress dialog is running when the screen is restored
        // again.
        assertTrue(AppRun.idleUntil(20_000) { followed().size < 51 })

        val third = restore(again)
        assertTrue(AppRun.idleUntil(10_000) {
            // The restored progress dialog keeps its title with the batch size of 50.
            dialog<UnfollowProgressDialog>(third)?.view?.findViewById<TextView>(R.id.t1)?.text == "Unfollowing 50 People"
        })
    }

    /** Saves the screen's state through a Parcel, ends it and starts it again from that state. */
    private fun restore(main: MainActivity): MainActivity {
        val state = Bundle()
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state)
        val parcel = Parcel.obtain()
        // Writing the Bundle to a Parcel throws on values that can't be parcelled, which a plain
        // Bundle copy would not catch.
        parcel.writeBundle(state)
        parcel.setDataPosition(0)
        // The activity's class loader is needed to read back the app's own Parcelable values.
        val restored = parcel.readBundle(main.classLoader)
        parcel.recycle()
        // The old screen is destroyed before the new one is started from the state.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main)
        return AppRun.open(MainActivity::class.java, main.intent, restored)
    }

    @Test
    fun bottom50RetriesTheFailedUserAndStopLeavesTheRestFollowed() {
        val main = AppRun.signedIn(graph)
        // Tab 1 (fans) has no list to unfollow: its menu offers the whole following list.
        main.findViewById<ViewPager>(R.id.vpMain).currentItem = 1
        // Tab 1's dialog is declined with No, so nothing is unfollowed from it.
        menu(main, 0).requireView().findViewById<View>(R.id.btnNo).performClick()
        main.findViewById<ViewPager>(R.id.vpMain).currentItem = 0
        // The result is not checked; this only gives the dismissal up to 2 s.
        AppRun.idleUntil(2_000) { dialog<UnfollowConfirmDialog>(main) == null }

        // The bottom batch takes users in this list's order; the checks below compare with its
        // first entries.
        val bottom = UserRoomDB.getInstance(main).myUserFollowingDao().getFollowingOnlyList().map { it.id!! }
        val confirm = menu(main, 1)
        assertEquals("Unfollow the 50 users at the bottom of this list?", text(confirm, R.id.txtContentQuestion))
        confirm.requireView().findViewById<View>(R.id.btnYes).performClick()

        fun progress() = dialog<UnfollowProgressDialog>(main)!!
        fun unfollowed() = (2L..52L).toSet() - followed()
        // Once one has gone, the next request fails: the dialog offers to try again and that user
        // stays followed.
        assertTrue(AppRun.idleUntil(20_000) { unfollowed().isNotEmpty() })
        // Only the next request is refused; the retry after it goes through.
        AppRun.standIn!!.throttle(1)
        assertTrue(AppRun.idleUntil(20_000) { text(progress(), R.id.btnStopTryAgain) == "Try again" })
        assertEquals("Unfollow failed.", text(progress(), R.id.txtProcessing))
        val done = unfollowed().size
        // The users gone so far are exactly the first ones of the bottom list.
        assertEquals(bottom.take(done).toSet(), unfollowed())
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.c6).performClick()

        // Try again unfollows the same user, the next one of the bottom.
        progress().requireView().findViewById<View>(R.id.btnStopTryAgain).performClick()
        // Try again takes the same user, so the gone set grows from the start of the bottom list.
        assertTrue(AppRun.idleUntil(20_000) { unfollowed().size > done })
        val retried = unfollowed()
        assertEquals(bottom.take(retried.size).toSet(), retried)

        // Stop: at most the request on its way still lands; the rest stay followed.
        val atStop = unfollowed().size
        progress().requireView().findViewById<View>(R.id.btnStopTryAgain).performClick()
        // Always waits the full 3 s, so a request already on its way can land.
        AppRun.idleUntil(3_000) { false }
        assertFalse(main.supportFragmentManager.fragments.any { it is UnfollowProgressDialog })
        // At most the one request already sent after Stop.
        assertTrue(unfollowed().size <= atStop + 1)
        assertTrue(AppRun.idleUntil(5_000) { tab0Count(main) == "${followed().size} People" })
    }
}
