package com.velvenor.follower

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.orhanobut.hawk.Hawk
import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.UnFollower
import com.velvenor.follower.model.UserNewFollower
import com.velvenor.follower.view.activity.MainActivity
import com.velvenor.follower.view.activity.NotificationActivity
import com.velvenor.follower.view.activity.UserPendingActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import unnamed.NewFollowerFragment
import unnamed.UnfollowerFragment
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.SimpleTimeZone
import java.util.TimeZone

/**
 * The notifications screen (new followers and unfollowers under date headers), its badge, and the
 * requested screen, run from the app's start against the network stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    /**
     * Read when the class is built, before fresh() moves the default zone, so tearDown can put the
     * real zone back.
     */
    private val graph = AppRun.seed()
    private val zone: TimeZone = TimeZone.getDefault()

    /** Midday, so that no test sees the date change while it runs. */
    @Before
    fun fresh() {
        AppRun.freshProcess()
        pinToday(LocalDate.now(ZoneOffset.UTC))
    }

    @After
    fun tearDown() {
        AppRun.tearDown()
        // Restores the zone pinToday moved, so later tests in the same JVM do not run on a shifted
        // clock.
        TimeZone.setDefault(zone)
    }

    private fun id(name: String) = graph.user(name)!!.id

    private fun sync(main: MainActivity) {
        // Read before the tap, so awaitSync waits for a refresh newer than this one; 0 when none
        // has run.
        val since = Hawk.get("time_last_refresh", 0L)
        main.findViewById<View>(R.id.btnRefresh).performClick()
        AppRun.awaitSync(main, since)
    }

    private fun openNotifications(main: MainActivity): NotificationActivity =
        AppRun.tapAndOpen(main.findViewById(R.id.btnNotification), NotificationActivity::class.java)

    /** Each shown row of a notification list: "Header: name", or the name alone. */
    private fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.height > 0 }
        .map { row ->
            val header = row.findViewById<TextView>(R.id.txtStatus)?.text?.toString().orEmpty()
            // The header is optional and the name is not: a row without a header view reads as its
            // name alone.
            val name = row.findViewById<TextView>(R.id.txtFullNameUser).text.toString()
            // An empty header means the row continues the group above it.
            if (header.isEmpty()) name else "$header: $name"
        }

    /** Shows tab [page] and checks its rows, top to bottom. */
    private fun assertTab(screen: NotificationActivity, page: Int, expected: List<String>, what: String = "") {
        screen.findViewById<ViewPager>(R.id.vpNotification).currentItem = page
        val fragment = screen.supportFragmentManager.fragments
            .first { if (page == 0) it is NewFollowerFragment else it is UnfollowerFragment }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rclUnfollowing)
        // The wait's result is ignored: if it times out, the assert below fails and shows the rows
        // actually there.
        AppRun.idleUntil(10_000) { rows(list) == expected }
        assertEquals(what, expected, rows(list))
    }

    /**
     * "New" is what the last sync found: the next sync's first step clears is_new, so the same
     * rows then stand under today's header. Opening the screen clears only the badge.
     */
    @Test
    fun twoSyncsListGainsAndLossesAndTheBadgeGoesOnOpening() {
        val main = AppRun.signedIn(graph)
        // No badge before any sync has found a change.
        assertFalse(AppRun.isShown(main, R.id.imgNotification))
        val demo = id("demo_user")
        graph.follow(id("elena.r"), demo)
        graph.follow(id("hugo_b"), demo)
        graph.unfollow(id("anna_lake"), demo)
        sync(main)
        assertTrue(AppRun.isShown(main, R.id.imgNotification))

        val screen = openNotifications(main)
        assertFalse(AppRun.isShown(main, R.id.imgNotification))
        // The default is true, so a missing key fails here too.
        assertFalse(Hawk.get("status_notification", true))
        // What the last sync found stands under "New", dated today, newest first.
        assertTab(screen, 0, listOf("New: hugo_b", "elena.r"))
        assertTab(screen, 1, listOf("New: anna_lake"))
        screen.finish()

        // The next sync marks them seen: with no change they stay, under today's header.
        sync(main)
        // The second sync found no change, so the badge stays off.
        assertFalse(AppRun.isShown(main, R.id.imgNotification))
        val again = openNotifications(main)
        assertTab(again, 0, listOf("Today: hugo_b", "elena.r"))
        assertTab(again, 1, listOf("Today: anna_lake"))

        // The menu's "Clear all" empties both lists.
        again.findViewById<View>(R.id.btn3Dot).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // Checks the first item before invoking it, so a reordered menu fails here instead of
        // running another action.
        assertEquals(again.getString(R.string.clear_all), menu.getItem(0).title.toString())
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        assertTab(again, 0, emptyList())
        assertTab(again, 1, emptyList())
    }

    @Test
    fun requestedScreenListsRequestsAndAcceptingOneMakesAFollower() {
        val main = AppRun.signedIn(graph)
        val screen = AppRun.tapAndOpen(main.findViewById(R.id.btnRequested), UserPendingActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rclFollowing)
        fun names() = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.txtFullName).text.toString()
        }
        // Sorted because the order of requests is not asserted.
        assertTrue(AppRun.idleUntil(10_000) { names().sorted() == listOf("finn_walsh", "iris_n") })

        val finn = id("finn_walsh")
        // Looks the row up by its shown name, so the tap lands on finn_walsh whatever the order.
        val row = list.getChildAt(names().indexOf("finn_walsh"))
        row.findViewById<View>(R.id.btnManageFollow).performClick()
        val db = UserRoomDB.getInstance(RuntimeEnvironment.getApplication())
        assertTrue(AppRun.idleUntil(10_000) {
            // Accepting needs both: finn_walsh counted once among followers and gone from pending.
            db.myUserFollowerDao().countByUserId(finn) == 1 && db.pendingDao().countByUserId(finn) == 0
        })
        // The network's graph changes as well as the local tables.
        assertTrue(graph.isFollowing(finn, id("demo_user")))
        assertFalse(graph.hasRequest(finn, id("demo_user")))
        assertTrue(AppRun.idleUntil(10_000) { names() == listOf("iris_n") })
    }

    /**
     * Makes the app's today [day], at midday, by moving the default time zone, as a device in that
     * zone would see it (an offset reaches 24 days either way).
     */
    private fun pinToday(day: LocalDate) {
        // Epoch millis of that day at 12:00 UTC.
        val noon = day.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
        // Offset = target noon minus now, so the local clock reads that noon. It must fit an Int:
        // 24 days is 2,073,600,000 ms, under 2,147,483,647, while 25 days would overflow.
        TimeZone.setDefault(SimpleTimeZone((noon - System.currentTimeMillis()).toInt(), "pinned"))
    }

    private fun int(day: LocalDate) = day.format(DateTimeFormatter.BASIC_ISO_DATE).toInt()

    /**
     * Rows dated earlier, written through the DAOs, fall under New, Today, This week, This month
     * and Earlier: on the first of a month that starts after its week's Monday (the week began in
     * the previous month), and on a day late in a month (its week began after the first).
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    fun earlierRowsFallUnderTheirDateHeaders() {
        // 49 days, each within pinToday's reach.
        val reach = (-24L..24L).map { LocalDate.now(ZoneOffset.UTC).plusDays(it) }
        // Newest first: the date, whether it is new, and the header its row shows (null: none).
        val cases = ArrayList<List<Triple<LocalDate, Boolean, String?>>>()
        // The app reads the real clock, which a zone moves 24 days at most: in the weeks around a
        // first that is a Monday, with no other first in reach, this case can't be had.
        reach.firstOrNull { it.dayOfMonth == 1 && it.dayOfWeek != DayOfWeek.MONDAY }?.let { first ->
            val monday = first.with(TemporalAdjusters.previous(DayOfWeek.MONDAY))
            // The first's Monday lies in the previous month, so the day before that Monday is
            // "Earlier" and no "This month" header appears.
            cases += listOf(
                Triple(first, true, "New"), Triple(first, false, "Today"), Triple(monday, false, "This week"),
                Triple(monday.minusDays(1), false, "Earlier"), Triple(monday.minusDays(9), false, null)
            )
        }
        // Day 9 or later: the previous Monday is at least day 2, after the first, so the first
        // gets "This month". A non-Monday always exists in 49 days, so first never throws.
        reach.first { it.dayOfMonth > 8 && it.dayOfWeek != DayOfWeek.MONDAY }.let { today ->
            val first = today.withDayOfMonth(1)
            cases += listOf(
                Triple(today, true, "New"), Triple(today, false, "Today"),
                Triple(today.with(TemporalAdjusters.previous(DayOfWeek.MONDAY)), false, "This week"),
                Triple(first, false, "This month"), Triple(first.minusDays(1), false, "Earlier"),
                Triple(first.minusDays(9), false, null)
            )
        }
        val db = UserRoomDB.getInstance(RuntimeEnvironment.getApplication())
        for (dated in cases) {
            db.newFollowerDao().markAllRead()
            db.unFollowerDao().deleteSelected()
            // Written oldest first while the expected rows run newest first, so the order shown is
            // not just the order written.
            db.newFollowerDao().insertAll(dated.mapIndexed { i, (day, new, _) ->
                UserNewFollower(100L + i, "user$i", "", "", false, false, int(day), new, false)
            }.reversed())
            // The same dated rows for unfollowers, so both tabs expect the same headers.
            db.unFollowerDao().insertAll(dated.mapIndexed { i, (day, new, _) ->
                UnFollower(100L + i, "user$i", "", "", false, false, int(day), new, false)
            }.reversed())
            val expected = dated.mapIndexed { i, (_, _, header) -> if (header == null) "user$i" else "$header: user$i" }

            val today = dated[0].first
            // Pinned after the writes and before opening, so the screen dates every row against
            // this day.
            pinToday(today)
            val screen = AppRun.open(NotificationActivity::class.java)
            assertTab(screen, 0, expected, "new followers, today $today")
            assertTab(screen, 1, expected, "unfollowers, today $today")
            screen.finish()
        }
    }
}
