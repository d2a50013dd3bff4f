package com.velvenor.follower

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.velvenor.follower.AppRun.text
import com.velvenor.follower.database.UserDataDB
import com.velvenor.follower.view.activity.LoginActivity
import com.velvenor.follower.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.SocialGraph
import java.io.File

/** Signing in from the start, a wrong password, the restart and signing in again. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private lateinit var graph: SocialGraph

    @Before
    fun setUp() {
        AppRun.freshProcess()
        graph = AppRun.seed()
        // A local file, so the profile picture loads without the network.
        graph.user("demo_user")!!.profilePicUrl = File("src/main/res/drawable-nodpi/c7.png").toURI().toString()
    }

    @After
    fun tearDown() = AppRun.tearDown()

    @Test
    fun signInFromStartShowsTheUserAndSyncsThenRestartGoesToMain() {
        val main = AppRun.signedIn(graph)
        // The first sync brings the counts.
        assertTrue(AppRun.idleUntil { text(main, R.id.txtNumberFollower) == "5" })
        assertEquals("Demo User", text(main, R.id.txtFullName))
        assertTrue(AppRun.idleUntil { main.findViewById<ImageView>(R.id.profileImage).drawable != null })

        AppRun.freshProcess()
        AppRun.forgetStarted()
        // The stored sign-in survives the restart, so the launcher forwards to MainActivity.
        val again = AppRun.launch()
        assertTrue(AppRun.idleUntil { shadowOf(again).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertFalse(AppRun.isShown(again, R.id.btnConnectInstagram))
    }

    @Test
    fun wrongPasswordKeepsTheSignInPageAndStoresNothing() {
        AppRun.startStandIn(graph)
        val web = AppRun.signIn(AppRun.launch(), "demo_user", "wrong")
        // The sign-in page must not finish within 2 s.
        assertFalse(AppRun.idleUntil(2_000) { web.isFinishing })
        assertTrue(UserDataDB.getInstance(RuntimeEnvironment.getApplication()).userDao().getAllUsers().isEmpty())
        // Read as Number, since the stored id may be an Int or a Long.
        assertEquals(0L, Hawk.get<Number>("id_user_current", 0L).toLong())
    }

    @Test
    fun signInAgainAfterTheSessionEnded() {
        val main = AppRun.signedIn(graph)
        // The network ends the session; the next sync finds the account logged out.
        synchronized(graph) { graph.sessions.clear() }
        // A new follower, so the sync after signing in again has something to show.
        graph.follow(1009, 1001)
        main.findViewById<View>(R.id.btnRefresh).performClick()
        assertTrue(AppRun.idleUntil {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.lu)?.text?.contains("Logged Out") == true
        })
        val login = AppRun.tapAndOpen(ShadowDialog.getLatestDialog().findViewById<View>(R.id.c6), LoginActivity::class.java)
        assertTrue(login.intent.getBooleanExtra("is_login_again", false))

        val relogged = AppRun.signInAndSync(login, "demo_user", "demo-pass")
        assertTrue(relogged.intent.getBooleanExtra("is_login_again", false))
        // The new session syncs: the new follower shows, and the account is stored once.
        AppRun.awaitCounts(relogged, 6, 4, 2)
        // Signing in again replaces the stored account instead of adding a second.
        assertEquals(1, UserDataDB.getInstance(RuntimeEnvironment.getApplication()).userDao().getAllUsers().size)
    }
}
