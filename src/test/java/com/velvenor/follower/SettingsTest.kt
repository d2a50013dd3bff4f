package com.velvenor.follower

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.velvenor.follower.view.activity.MainActivity
import com.willy.ratingbar.ScaleRatingBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AboutDialog
import unnamed.FeedbackDialog
import unnamed.RateAppDialog
import java.time.Duration

/**
 * The drawer's settings rows (policy, share, rate, feedback, about), tapped on the main screen after
 * signing in and the first sync against the network stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() = AppRun.freshProcess()

    @After
    fun tearDown() = AppRun.tearDown()

    /** Signs in as the seeded user, waits for the sync and opens the drawer. */
    private fun drawer(): MainActivity {
        val main = AppRun.signedIn()
        main.findViewById<View>(R.id.btnBack).performClick()
        // Waits for drawing until the drawer's policy row shows.
        assertTrue(AppRun.idleDrawing(main) { AppRun.isShown(main, R.id.btnPolicy) })
        // Forget the activities the sign-in started.
        AppRun.forgetStarted()
        return main
    }

    /** Taps a row once the click throttle's 500 ms have passed since the last tap. */
    private fun tap(main: MainActivity, id: Int) {
        // 600 ms on the main looper's clock passes the 500 ms click throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        main.findViewById<View>(id).performClick()
        // Runs what the tap posted, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun started(main: MainActivity): Intent? = shadowOf(main).nextStartedActivity

    /**
     * The expected share and store link, built from the app's package name.
     */
    private fun storePage(main: MainActivity) = "https://play.google.com/store/apps/details?id=" + main.packageName

    @Test
    fun policyShareAndAboutRows() {
        val main = drawer()
        tap(main, R.id.btnPolicy)
        val policy = started(main)!!
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals(main.getString(R.string.policy_url), policy.dataString)
        // A second tap within 500 ms of the last one is dropped.
        main.findViewById<View>(R.id.btnShareSetting).performClick()
        // Null shows the tap within the throttle started nothing.
        assertNull(started(main))

        tap(main, R.id.btnShareSetting)
        val share = started(main)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(storePage(main), share.getStringExtra(Intent.EXTRA_TEXT))

        tap(main, R.id.btnAbout)
        val about = ShadowDialog.getLatestDialog() as AboutDialog
        assertEquals("Version: 1.0\nAll right copyrighted", about.findViewById<TextView>(R.id.txtVersion).text.toString())
        about.findViewById<View>(R.id.btnCheckUpdate).performClick()
        assertEquals(storePage(main), started(main)!!.dataString)
        assertFalse(about.isShowing)
    }

    @Test
    fun feedbackHandsTypedTextToAMailAppAndEmptyTextNot() {
        val main = drawer()
        tap(main, R.id.btnFeedback)
        val feedback = ShadowDialog.getLatestDialog() as FeedbackDialog
        feedback.findViewById<View>(R.id.btnSendFeedback).performClick()
        // Empty text starts no mail app and leaves the form open.
        assertNull(started(main))
        assertTrue(feedback.isShowing)

        feedback.findViewById<EditText>(R.id.edtContentFeedBack).setText("Counts look right")
        feedback.findViewById<View>(R.id.btnSendFeedback).performClick()
        val mail = started(main)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + main.getString(R.string.feedback_email), mail.dataString)
        assertEquals("Counts look right", mail.getStringExtra(Intent.EXTRA_TEXT))
        // A toast confirms the send.
        assertEquals(main.getString(R.string.eh), ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isShowing)
    }

    @Test
    fun rateThreeOrLessOpensFeedbackFourOrMoreOpensTheStoreAndIsNotAskedAgain() {
        val main = drawer()
        tap(main, R.id.btnRate)
        val low = ShadowDialog.getLatestDialog() as RateAppDialog
        low.findViewById<ScaleRatingBar>(R.id.rtRate).rating = 3f
        low.findViewById<View>(R.id.btnSubmitRate).performClick()
        // The rating dialog may close after a delay; waits up to 2 s.
        assertTrue(AppRun.idleUntil(2_000) { !low.isShowing })
        // The feedback form carries the stars as its type.
        val feedback = ShadowDialog.getLatestDialog() as FeedbackDialog
        feedback.findViewById<EditText>(R.id.edtContentFeedBack).setText("Too slow")
        feedback.findViewById<View>(R.id.btnSendFeedback).performClick()
        assertTrue(started(main)!!.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith("(3)"))
        // A low rating leaves check_rate_app false, so the app asks again.
        assertFalse(Hawk.get("check_rate_app", false))

        tap(main, R.id.btnRate)
        val high = ShadowDialog.getLatestDialog() as RateAppDialog
        high.findViewById<ScaleRatingBar>(R.id.rtRate).rating = 4f
        high.findViewById<View>(R.id.btnSubmitRate).performClick()
        assertEquals(storePage(main), started(main)!!.dataString)
        assertFalse(high.isShowing)
        // What the back key reads: not asked again.
        assertTrue(Hawk.get("check_rate_app", false))
    }
}
