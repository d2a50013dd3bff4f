package com.velvenor.follower

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.velvenor.follower.AppRun.text
import com.velvenor.follower.view.activity.LoginActivity
import com.velvenor.follower.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.EnabledStateEvent
import unnamed.ProDialog
import unnamed.RxBus

/** The drawer's accounts: add (once paid), list, switch and log out. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    @Before
    fun setUp() = AppRun.freshProcess()

    @After
    fun tearDown() = AppRun.tearDown()

    /** The drawer's rows once [count] are laid out: the accounts' names, then the add row. */
    private fun rows(main: MainActivity, count: Int): RecyclerView {
        val rows = main.findViewById<RecyclerView>(R.id.rclUser)
        // Both checks wait: itemCount for the data, and childCount for the views actually laid
        // out.
        assertTrue(AppRun.idleUntil { rows.adapter!!.itemCount == count && rows.childCount == count })
        return rows
    }

    /**
     * Only account rows carry the name view, so mapNotNull drops the add row.
     */
    private fun names(rows: RecyclerView) =
        (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.txtUserNameUser)?.text?.toString() }

    @Test
    fun addOncePaidThenListSwitchAndLogOut() {
        // The demo account shows five followers once its data has synced.
        val demo = AppRun.signedIn()
        assertTrue(AppRun.idleUntil { text(demo, R.id.txtNumberFollower) == "5" })

        // Unpaid, the add row offers pro instead of the sign-in.
        AppRun.forgetStarted()
        // Position 1 is the add row, which follows the single account.
        rows(demo, 2).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog() is ProDialog })
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())

        // This reports a successful pro purchase, which sets the paid flag the add row checks
        // next.
        AppRun.purchasesUpdated(BillingResponseCode.OK, AppRun.purchase())
        val login = AppRun.tapAndOpen(rows(demo, 2).findViewHolderForAdapterPosition(1)!!.itemView, LoginActivity::class.java)
        val anna = AppRun.signInAndSync(login, "anna_lake", "anna-pass")
        assertTrue(AppRun.idleUntil { text(anna, R.id.txtNumberFollower) == "2" })
        assertEquals("Anna Lake", text(anna, R.id.txtFullName))
        val annaRows = rows(anna, 3)
        assertEquals(listOf("Demo User", "Anna Lake"), names(annaRows))

        // Switching opens the main screen on the other account's data.
        val demoAgain = AppRun.tapAndOpen(annaRows.findViewHolderForAdapterPosition(0)!!.itemView, MainActivity::class.java)
        assertTrue(AppRun.idleUntil { text(demoAgain, R.id.txtNumberFollower) == "5" })
        assertEquals("Demo User", text(demoAgain, R.id.txtFullName))
        // demo_user's first tab: the ones demo_user follows who don't follow back.
        assertTrue(AppRun.idleUntil { "elena.r" in AppRun.texts(demoAgain.window.decorView) })

        // Logging out the current account moves to the other one, and the last one to the sign-in.
        val annaAgain = AppRun.tapAndOpen(demoAgain.findViewById(R.id.btnLogout), MainActivity::class.java)
        assertTrue(AppRun.idleUntil { text(annaAgain, R.id.txtFullName) == "Anna Lake" })
        // One account remains, so there are two rows: that account and the add row.
        assertEquals(listOf("Anna Lake"), names(rows(annaAgain, 2)))
        val signIn = AppRun.tapAndOpen(annaAgain.findViewById(R.id.btnLogout), LoginActivity::class.java)
        // With no account left, the sign-in screen opens.
        assertTrue(AppRun.idleUntil { AppRun.isShown(signIn, R.id.btnConnectInstagram) })

        // A destroyed screen's account rows take the bus's events no more.
        val row = annaRows.getChildAt(0)
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(anna)
        RxBus.getBus().onNext(EnabledStateEvent(true))
        // An alpha still at 1 shows the destroyed screen's row did not react to the event.
        assertEquals(1f, row.alpha)
    }
}
