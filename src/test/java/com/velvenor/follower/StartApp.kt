package com.velvenor.follower

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.Ids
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
            AppRun.idleUntil { AppRun.isShown(login, Ids.btnPolicy) }
            show(login, "start")
            val signin = System.getProperty("signin", "")
            if (signin.contains(":")) {
                val (name, password) = signin.split(":", limit = 2)
                val main = AppRun.finishSignIn(login, AppRun.signIn(login, name, password))
                if (main == null) {
                    println("Sign-in as $name did not open the main screen")
                    return
                }
                AppRun.idleUntil(120_000) { AppRun.texts(main.window.decorView).none { it.endsWith("%") } }
                show(main, "main")
            }
        } finally {
            AppRun.tearDown()
        }
    }

    private fun show(activity: Activity, name: String) {
        val file = File("target/start/$name.png")
        AppRun.screenshot(activity, file)
        println("== ${activity.javaClass.simpleName} shows:")
        AppRun.texts(activity.window.decorView).forEach { println("  $it") }
        println("== screenshot: ${file.path}")
    }
}
