package com.velvenor.follower

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import com.velvenor.follower.view.activity.LoginActivity
import com.velvenor.follower.view.activity.LoginWithWebViewActivity
import com.velvenor.follower.view.activity.MainActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.NetworkStandIn
import stubs.server.SocialGraph
import unnamed.Ids
import unnamed.NetworkUtils
import java.io.File
import java.time.Duration
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Runs the app the way Android does, under Robolectric, against the network stand-in: the start
 * command and the tests share it.
 */
object AppRun {

    // The app logs every request and answer; the tests and the start command print what the
    // screens show instead. Held here, as a logger nobody holds may be dropped with its level.
    private val quietLoggers = listOf("okhttp3.OkHttpClient", "okhttp3.mockwebserver.MockWebServer")
        .map { Logger.getLogger(it).apply { level = Level.WARNING } }

    fun seed(): SocialGraph = SocialGraph.load(File("stubs/seed.json"))

    /** Starts the stand-in on a free port; it points the app's setting at itself. */
    fun startStandIn(graph: SocialGraph = seed()): NetworkStandIn = NetworkStandIn(graph).also { it.start() }

    /**
     * Lets the main looper, its clock and the app's background threads run until [done] holds;
     * false when it doesn't within [timeoutMs] of real time.
     */
    fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The launcher activity, started as Android starts it (MyApp runs first). */
    fun launch(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    fun isShown(activity: Activity, id: Int): Boolean = activity.findViewById<View>(id)?.isShown == true

    /**
     * Taps a connect button and plays the sign-in page's part (a WebView draws no page here): posts
     * the name and password to the stand-in's sign-in, puts the cookies it gives into CookieManager
     * for the base address and tells the activity's WebViewClient the page finished. Returns the
     * sign-in activity (it finishes once the account is stored).
     */
    fun signIn(login: LoginActivity, username: String, password: String): LoginWithWebViewActivity {
        login.findViewById<View>(Ids.btnConnectInstagram).performClick()
        val started = shadowOf(login).nextStartedActivityForResult
        val web = Robolectric.buildActivity(LoginWithWebViewActivity::class.java, started.intent).setup().get()
        val page = NetworkUtils.baseUrl + "accounts/login/"
        val response = OkHttpClient.Builder().followRedirects(false).build().newCall(
            Request.Builder().url(page)
                .post(FormBody.Builder().add("username", username).add("password", password).build()).build()
        ).execute()
        response.use { r ->
            for (cookie in r.headers("Set-Cookie")) CookieManager.getInstance().setCookie(NetworkUtils.baseUrl, cookie)
        }
        val webView = web.findViewById<WebView>(Ids.webView)
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        return web
    }

    /**
     * Hands the finished sign-in's result back to LoginActivity, as Android does, and starts the
     * activity it opens; null when it opens none.
     */
    fun finishSignIn(login: LoginActivity, web: LoginWithWebViewActivity): MainActivity? {
        if (!idleUntil { web.isFinishing }) return null
        val result = shadowOf(web)
        shadowOf(login).receiveResult(Intent(login, LoginWithWebViewActivity::class.java), result.resultCode, result.resultIntent)
        val next = shadowOf(login).nextStartedActivity ?: return null
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /** The texts the screen shows, top to bottom. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().trim())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    /** Draws the activity's window into a PNG. */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Robolectric keeps the app's statics from one test to the next (a real start has a new
     * process): closes the databases still open on an earlier test's files and clears the current
     * account and the click throttle. Call it before a test launches the app.
     */
    fun freshProcess() {
        com.velvenor.follower.database.UserRoomDB.releaseInstance()
        val accounts = com.velvenor.follower.database.UserDataDB::class.java.getDeclaredField("instance")
        accounts.isAccessible = true
        (accounts.get(null) as? androidx.room.RoomDatabase)?.close()
        accounts.set(null, null)
        unnamed.FollowerViewModel2.idCurrent = 0L
        unnamed.FollowerViewModel2.cookie = ""
        unnamed.FollowerViewModel2.user = null
        unnamed.FollowButtonUtil.lastClickTime = 0
    }
}
