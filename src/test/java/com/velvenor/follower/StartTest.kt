package com.velvenor.follower

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppHelper

/** The app starts through MyApp to its sign-in screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = AppRun.freshProcess()

    @After
    fun tearDown() = AppRun.tearDown()

    @Test
    fun startWithNoAccountShowsConnectButtonsAndPolicy() {
        val login = AppRun.launch()
        // The connect buttons show only once the start screen has settled, so the test waits for
        // the first instead of checking at once.
        assertTrue(AppRun.idleUntil { AppRun.isShown(login, R.id.btnConnectInstagram) })
        assertTrue(AppRun.isShown(login, R.id.btnConnectFb))
        assertTrue(AppRun.isShown(login, R.id.containerPolicy))
        // The logo fades in.
        assertTrue(AppRun.idleUntil { login.findViewById<View>(R.id.imgLogo).alpha == 1f })
    }

    @Test
    fun aMessageDialogLeftOpenWithItsScreenFreesTheDialogSlot() {
        // The first dialog is never dismissed; only its screen is destroyed.
        val first = AppRun.launch()
        AppHelper.showErrorDialog(first, "first")
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first)
        val second = AppRun.launch()
        AppHelper.showErrorDialog(second, "second")
        // If the destroyed screen still held the slot, the second dialog would not show and the
        // newest dialog would still read "first".
        assertEquals("second", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.lu).text.toString())
    }

    @Test
    fun policyLinkOpensPolicyAddress() {
        val login = AppRun.launch()
        assertTrue(AppRun.idleUntil { AppRun.isShown(login, R.id.btnPolicy) })
        login.findViewById<View>(R.id.btnPolicy).performClick()
        // Robolectric records the started intent instead of opening a browser.
        val opened = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/privacy-policy", opened.dataString)
    }
}
