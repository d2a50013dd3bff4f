package com.velvenor.follower

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): runs MyApp and the launcher activity in Robolectric against the
 * network stand-in seeded from stubs/seed.json, prints the texts the screen shows and saves a
 * screenshot to target/start/. With -Dsignin=name:password it then signs in as that seeded user
 * and shows the main screen after the first sync.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {

    @Test
    fun start() {
        val standIn = AppRun.startStandIn()
        println("Network stand-in: ${standIn.url}")
        try {
            val login = AppRun.launch()
            AppRun.idleUntil { AppRun.isShown(login, R.id.btnPolicy) }
            show(login, "start")
            // Defaults to empty, which has no colon, so only the start screen is shown.
            val signin = System.getProperty("signin", "")
            if (signin.contains(":")) {
                // limit 2 keeps any further colons in the password.
                val (name, password) = signin.split(":", limit = 2)
                val main = AppRun.finishSignIn(login, AppRun.signIn(login, name, password))
                // Null when the sign-in never reached the main screen.
                if (main == null) {
                    println("Sign-in as $name did not open the main screen")
                    return
                }
                AppRun.awaitSync(main, 0L)
                // The "last sync" line ticks once a second.
                AppRun.idleUntil(5_000) { AppRun.text(main, R.id.txtTimeLast)?.endsWith("years") == false }
                show(main, "main")
            }
        } finally {
            // Runs on the early return too.
            AppRun.tearDown()
        }
    }

    private fun show(activity: Activity, name: String) {
        val file = File("target/start/$name.png")
        AppRun.screenshot(activity, file)
        println("== ${activity.javaClass.simpleName} shows:")
        AppRun.texts(activity.window.decorView).forEach { println("  $it") }
        println("== screenshot: ${file.path}")
        // Only a dialog still showing is captured.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return
        val over = File("target/start/$name-dialog.png")
        AppRun.screenshot(dialog.window!!.decorView, over)
        println("== and over it, a ${dialog.javaClass.simpleName} shows:")
        AppRun.texts(dialog.window!!.decorView).forEach { println("  $it") }
        println("== screenshot: ${over.path}")
    }
}
