package com.velvenor.follower

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.orhanobut.hawk.Hawk
import com.velvenor.follower.view.activity.LoginActivity
import com.velvenor.follower.view.activity.LoginWithWebViewActivity
import com.velvenor.follower.view.activity.MainActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.NetworkStandIn
import stubs.server.SocialGraph
import unnamed.NetworkUtils
import unnamed.UserDetailSheet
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

    /**
     * The path is relative to the working directory.
     */
    fun seed(): SocialGraph = SocialGraph.load(File("stubs/seed.json"))

    // What the running test started, ended by tearDown.
    private val opened = ArrayList<Activity>()
    var standIn: NetworkStandIn? = null
        private set

    /** Starts the stand-in on a free port; it points the app's setting at itself. */
    fun startStandIn(graph: SocialGraph = seed()): NetworkStandIn =
        NetworkStandIn(graph).also { it.start(); standIn = it }

    /**
     * Starts an activity as Android does (MyApp runs first when it is the first), from a saved
     * [state] when one is given.
     */
    fun <T : Activity> open(activity: Class<T>, intent: Intent? = null, state: Bundle? = null): T =
        Robolectric.buildActivity(activity, intent).run { if (state == null) setup() else setup(state) }.get().also { opened += it }

    /**
     * Lets the main looper, its clock and the app's background threads run until [done] holds;
     * false when it doesn't within [timeoutMs] of real time.
     */
    fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        // Real time bounds the wait, while each pass moves the looper's clock 100 ms. Delayed
        // tasks therefore come due well before the real timeout.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The condition is checked only after a step, so one that already holds still costs
            // 100 ms of looper time.
            if (done()) return true
            // This real sleep lets background threads run between steps.
            Thread.sleep(20)
        }
        return false
    }

    /** The launcher activity, started as Android starts it (MyApp runs first). */
    fun launch(): LoginActivity = open(LoginActivity::class.java)

    fun isShown(activity: Activity, id: Int): Boolean = activity.findViewById<View>(id)?.isShown == true

    /**
     * Taps a connect button and plays the sign-in page's part (a WebView draws no page here): posts
     * the name and password to the stand-in's sign-in, puts the cookies it gives into CookieManager
     * for the base address and tells the activity's WebViewClient the page finished. Returns the
     * sign-in activity (it finishes once the account is stored).
     */
    fun signIn(login: LoginActivity, username: String, password: String): LoginWithWebViewActivity {
        idleUntil { isShown(login, R.id.btnConnectInstagram) }
        login.findViewById<View>(R.id.btnConnectInstagram).performClick()
        // The intent that login started for a result is opened as the sign-in screen.
        val web = open(LoginWithWebViewActivity::class.java, shadowOf(login).nextStartedActivityForResult.intent)
        val page = NetworkUtils.baseUrl + "accounts/login/"
        // Without following redirects, the cookies read are those of the sign-in answer itself,
        // not of a later page.
        val response = OkHttpClient.Builder().followRedirects(false).build().newCall(
            Request.Builder().url(page)
                .post(FormBody.Builder().add("username", username).add("password", password).build()).build()
        ).execute()
        response.use { r ->
            for (cookie in r.headers("Set-Cookie")) CookieManager.getInstance().setCookie(NetworkUtils.baseUrl, cookie)
        }
        val webView = web.findViewById<WebView>(R.id.webView)
        // The cookies must be in place before the page is reported finished.
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        return web
    }

    /**
     * Hands the finished sign-in's result back to LoginActivity, as Android does, and starts the
     * activity it opens; null when it opens none.
     */
    fun finishSignIn(login: LoginActivity, web: LoginWithWebViewActivity): MainActivity? {
        // Null also when the sign-in screen does not finish within 30 s.
        if (!idleUntil { web.isFinishing }) return null
        val result = shadowOf(web)
        // The intent names the activity started for a result, so Robolectric can match that
        // request's code.
        shadowOf(login).receiveResult(Intent(login, LoginWithWebViewActivity::class.java), result.resultCode, result.resultIntent)
        val next = shadowOf(login).nextStartedActivity ?: return null
        // The started intent is opened as MainActivity without checking its component.
        return open(MainActivity::class.java, next)
    }

    /** The texts the screen shows, top to bottom. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // A hidden view's children are skipped with it.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().trim())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    /** Draws the activity's window into a PNG. */
    fun screenshot(activity: Activity, file: File) = screenshot(activity.window.decorView, file)

    fun screenshot(root: View, file: File) {
        // A view that is not laid out has size 0, and createBitmap throws for a 0 size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // The quality value does not change a PNG, which is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Robolectric keeps the app's statics from one test to the next (a real start has a new
     * process): closes the databases still open on an earlier test's files and puts the app's
     * other statics (account, sync lists, ads, purchase flow, throttles) back as a new process has
     * them. Call it in @Before.
     */
    fun freshProcess() {
        com.velvenor.follower.database.UserRoomDB.releaseInstance()
        // UserDataDB's instance is private. It is closed and nulled so the next use opens this
        // test's files.
        val accounts = com.velvenor.follower.database.UserDataDB::class.java.getDeclaredField("instance")
        accounts.isAccessible = true
        (accounts.get(null) as? androidx.room.RoomDatabase)?.close()
        accounts.set(null, null)
        unnamed.MainActivityViewModel.idCurrent = 0L
        unnamed.MainActivityViewModel.cookie = ""
        unnamed.MainActivityViewModel.user = null
        unnamed.MainActivityViewModel.isError = false
        unnamed.MainActivityViewModel.countTotalFollower = 0
        unnamed.MainActivityViewModel.listUserFollower.clear()
        unnamed.MainActivityViewModel.listUserFollowing.clear()
        unnamed.MainActivityViewModel.listUserPending.clear()
        unnamed.BaseUserListFragment::class.java.getDeclaredField("isSearchActive").apply { isAccessible = true }.setBoolean(null, false)
        unnamed.AdManager.loaders.clear()
        unnamed.AdManager.interstitials.clear()
        unnamed.RemoveAdsDialog::class.java.getDeclaredField("shown").apply { isAccessible = true }.setBoolean(null, false)
        // The purchase flow's owner is a screen of an earlier test: the listener would report to it.
        val holder = Class.forName("unnamed.PurchaseHolder").getDeclaredConstructor(Class.forName("unnamed.PurchaseListener"))
        Class.forName("unnamed.BillingHelper").run {
            // The new holder has no listener, so purchase updates no longer reach an earlier
            // test's screen.
            getDeclaredField("current").apply { isAccessible = true }.set(null, holder.apply { isAccessible = true }.newInstance(null))
            // Nulled so a billing client is made afresh, as in a new process.
            getDeclaredField("purchaseClient").apply { isAccessible = true }.set(null, null)
        }
        unnamed.AppHelper.lastClickTime = 0
        // A message dialog left open by an earlier test would hold back this test's dialogs.
        unnamed.AppHelper::class.java.getDeclaredField("isDialogShowing").apply { isAccessible = true }.setBoolean(null, false)
        // lifecycle's AndroidViewModelFactory keeps the first Application it was handed, so later
        // tests' view models would use the first test's files.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    /**
     * Ends what the running test started: its screens, as Android ends them, so that their view
     * models stop answering the app's bus, which outlives the test (else they answer the next
     * tests' events and take their dialogs), then the stand-in. Call it in @After.
     */
    fun tearDown() {
        // The newest screen ends first, as a back stack unwinds.
        for (activity in opened.asReversed()) {
            // Screens the test already ended are skipped.
            if (!activity.isDestroyed) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity)
        }
        opened.clear()
        standIn?.shutdown()
        standIn = null
    }

    fun text(activity: Activity, id: Int): String? = activity.findViewById<TextView>(id)?.text?.toString()

    /**
     * Starts the stand-in on [graph], launches the app and signs in as the graph's first user;
     * returns the main screen once the first sync has ended.
     */
    fun signedIn(graph: SocialGraph = seed()): MainActivity {
        startStandIn(graph)
        // Relies on users keeping the order they were added, so the first one added signs in.
        val user = graph.users.values.first()
        return signInAndSync(launch(), user.username, user.password)
    }

    /** Signs in from [login] and returns the main screen it opens once that screen's sync has ended. */
    fun signInAndSync(login: LoginActivity, username: String, password: String): MainActivity {
        // Read before sign-in, so a refresh time left by an earlier sync does not count.
        val since = Hawk.get("time_last_refresh", 0L)
        val main = finishSignIn(login, signIn(login, username, password))!!
        awaitSync(main, since)
        return main
    }

    /** Waits until a sync has stored a refresh time later than [since] and the screen shows it done. */
    fun awaitSync(main: MainActivity, since: Long) = assertTrue("the sync did not end", idleUntil(120_000) {
        // Both must hold: a later refresh time stored and the refresh text showing its done state.
        Hawk.get("time_last_refresh", 0L) > since && text(main, R.id.txtRefresh) == main.getString(R.string.dx)
    })

    /**
     * Runs the main looper, without moving its clock, until [done] holds (at most 5 s), or for a
     * second when nothing is awaited.
     */
    fun settle(done: (() -> Boolean)? = null): Boolean {
        // Waits up to 5 s for a condition, or runs a flat 1 s without one.
        val end = System.currentTimeMillis() + if (done == null) 1_000 else 5_000
        while (System.currentTimeMillis() < end) {
            // idle() runs only tasks due now; delayed ones wait, as the clock does not move.
            shadowOf(Looper.getMainLooper()).idle()
            if (done?.invoke() == true) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Waits for the main screen's follower, following and pending counts. */
    fun awaitCounts(main: MainActivity, followers: Int, following: Int, pending: Int) {
        val want = listOf("$followers", "$following", "$pending")
        fun shown() = listOf(R.id.txtNumberFollower, R.id.txtNumberFollowing, R.id.txtNumberPending).map { text(main, it) }
        idleUntil(10_000) { shown() == want }
        // Asserted after the wait so a failure shows the counts actually on screen.
        assertEquals(want, shown())
    }

    /** Drops the started intents seen so far (they are app-wide). */
    fun forgetStarted() {
        // Each call takes one intent, so the loop runs until none are left.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
    }

    /**
     * Taps [view] and starts the activity it opens, which must be a [cls], as Android does: the
     * screen below pauses.
     */
    fun <T : Activity> tapAndOpen(view: View, cls: Class<T>): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        forgetStarted()
        view.performClick()
        // peek leaves the intent in place for the next line to take.
        assertTrue(idleUntil { app.peekNextStartedActivity() != null })
        val intent = app.nextStartedActivity
        // Fails on an intent that names no component.
        assertEquals(cls.name, intent.component!!.className)
        // Every resumed screen pauses before the new one starts, as Android does.
        for (below in opened) {
            if ((below as? LifecycleOwner)?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(below)
            }
        }
        return open(cls, intent)
    }

    /** Idles while drawing the window, as the drawer slides only as frames are drawn. */
    fun idleDrawing(activity: Activity, done: () -> Boolean): Boolean {
        // A 1×1 target is enough, as only the drawing pass matters, not the pixels.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        return idleUntil(5_000) { activity.window.decorView.draw(frame); done() }
    }

    /** The user detail sheet [activity] shows, if any. */
    fun sheet(activity: FragmentActivity): UserDetailSheet? =
        activity.supportFragmentManager.fragments.filterIsInstance<UserDetailSheet>().firstOrNull()

    /** Hands a purchase update to the listener the app gives its billing client. */
    fun purchasesUpdated(code: Int, vararg purchases: Purchase) {
        val listener = Class.forName("unnamed.BillingHelper").getDeclaredField("PURCHASES_UPDATED")
            .apply { isAccessible = true }.get(null) as PurchasesUpdatedListener
        listener.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(code).build(),
            if (code == BillingResponseCode.OK) purchases.toList() else null
        )
    }

    fun purchase(sku: String = PRO, pending: Boolean = false) = Purchase(
        """{"productId":"$sku","purchaseState":${if (pending) 4 else 0},"purchaseToken":"token-$sku","acknowledged":false}""",
        "signature"
    )

    const val PRO = "follower_pro_yearly_trial"
}
