package com.velvenor.follower

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.paging.PagedList
import com.velvenor.follower.database.UserRoomDB
import com.velvenor.follower.model.MyUserFollower
import com.velvenor.follower.model.MyUserFollowerCache
import com.velvenor.follower.model.MyUserFollowing
import com.velvenor.follower.model.UserPending
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.FollowerViewModel
import unnamed.MainActivityViewModel
import unnamed.FansViewModel
import unnamed.NotFollowingBackViewModel
import unnamed.FollowingViewModel
import unnamed.MyFollowerCacheRepository
import unnamed.MutualViewModel
import unnamed.NewFollowerViewModel
import unnamed.PendingViewModel
import unnamed.UnFollowerViewModel

/**
 * The per-account database as the screens read it: the sync (MainActivityViewModel.syncAllData)
 * writes the rows from the downloaded lists, the list view models read them back through the
 * repositories.
 */
@RunWith(RobolectricTestRunner::class)
class DataTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Cleared in close(), which clears each view model as an activity's store would.
     */
    private val store = ViewModelStore()

    @Before
    fun open() {
        AppRun.freshProcess()
        // Opens the database of account "alice", which the view models read until the account is
        // switched.
        UserRoomDB.getInstance(app, "alice")
    }

    @After
    fun close() {
        // The view models are cleared before AppRun.tearDown().
        store.clear()
        AppRun.tearDown()
    }

    @Test
    fun eachListSearchAndCountReadsTheSyncedRows() {
        // Anna and Ben are mutual, Carla and Dev follow only, Elena and Hugo are followed only,
        // Iris and Finn are pending.
        sync(main("alice"), true, followers = listOf(ANNA, BEN, CARLA, DEV), following = listOf(ANNA, BEN, ELENA, HUGO), pending = listOf(IRIS, FINN))

        val all = vm { FollowerViewModel(app) }
        shows(all.followerList, all::search, "", ANNA, BEN, CARLA, DEV) { it.username }
        // The query carries its own % wildcards, as a SQL LIKE pattern.
        shows(all.followerList, all::search, "%ann%", ANNA) { it.username }
        assertEquals(4, all.countFollower.settle(4) { it })

        // Followed but not following back: Elena and Hugo.
        val notFollowingBack = vm { NotFollowingBackViewModel(app) }
        shows(notFollowingBack.pagedFollowing, notFollowingBack::search, "", ELENA, HUGO) { it.username }
        shows(notFollowingBack.pagedFollowing, notFollowingBack::search, "%hugo%", HUGO) { it.username }
        assertEquals(2, notFollowingBack.count.settle(2) { it })

        // Following but not followed back: Carla and Dev.
        val fans = vm { FansViewModel(app) }
        shows(fans.followers, fans::search, "", CARLA, DEV) { it.username }
        shows(fans.followers, fans::search, "%kumar%", DEV) { it.username }
        assertEquals(2, fans.count.settle(2) { it })

        // Both ways: Anna and Ben.
        val mutual = vm { MutualViewModel(app) }
        shows(mutual.followings, mutual::search, "", ANNA, BEN) { it.username }
        shows(mutual.followings, mutual::search, "%ben%", BEN) { it.username }
        assertEquals(2, mutual.count.settle(2) { it })

        val following = vm { FollowingViewModel(app) }
        shows(following.followingList, following::search, "", ANNA, BEN, ELENA, HUGO) { it.username }
        shows(following.followingList, following::search, "%elena%", ELENA) { it.username }
        assertEquals(4, following.countFollowing.settle(4) { it })

        val pending = vm { PendingViewModel(app) }
        shows(pending.pendingUsers, pending::search, "", IRIS, FINN) { it.username }
        shows(pending.pendingUsers, pending::search, "%walsh%", FINN) { it.username }
        assertEquals(2, pending.countUserPending.settle(2) { it })
    }

    @Test
    fun laterSyncsStoreGainsNewestFirstAndLosses() {
        val main = main("alice")
        // The first sync of a new account is the baseline the later runs compare with.
        sync(main, true, followers = listOf(ANNA, BEN, CARLA), following = listOf(ANNA))
        // Carla leaves and Dev arrives; the next run Elena arrives.
        sync(main, false, followers = listOf(ANNA, BEN, DEV), following = listOf(ANNA))
        val lost = vm { UnFollowerViewModel(app) }.unFollowers
        // A loss is marked new on the run that finds it.
        assertEquals(listOf("carla_m new"), lost.settle(listOf("carla_m new")) { it.rows { u -> tagged(u.username, u.isNew) } })
        sync(main, false, followers = listOf(ANNA, BEN, DEV, ELENA), following = listOf(ANNA))

        val gained = vm { NewFollowerViewModel(app) }.followers
        val newestFirst = listOf("elena.r new", "dev_kumar")
        // Gains come newest first, and only this run's gain is marked new.
        assertEquals(newestFirst, gained.settle(newestFirst) { it.rows { u -> tagged(u.username, u.isNew) } })
        // One run later, Carla is still listed as lost but no longer new.
        assertEquals(listOf("carla_m"), lost.settle(listOf("carla_m")) { it.rows { u -> tagged(u.username, u.isNew) } })
        // The next run compares with this run's followers.
        assertEquals(setOf(ANNA, BEN, DEV, ELENA).map { it.username }.toSet(), MyFollowerCacheRepository(app).cache.map { it.username }.toSet())
        // A follower already cached keeps the stored row.
        MyFollowerCacheRepository(app).insert(MyUserFollowerCache(ANNA.id, "renamed", ANNA.fullName, "", false, false))
        assertEquals(ANNA.username, MyFollowerCacheRepository(app).cache.first { it.id == ANNA.id }.username)
    }

    @Test
    fun switchingTheAccountShowsThatAccountsRows() {
        val alice = main("alice")
        sync(alice, true, followers = listOf(ANNA, BEN), following = listOf(ANNA))
        assertEquals("swap_success", alice.getState().settle("swap_success", { alice.switchAccount(2L, "bob") }) { it })

        val bob = main("bob")
        // A different key gives a new view model made after the switch, reading bob's rows.
        val bobFollowers = vm("bob") { FollowerViewModel(app) }
        // Bob's list starts empty: none of alice's rows show.
        shows(bobFollowers.followerList, bobFollowers::search, "") { it.username }
        sync(bob, true, followers = listOf(HUGO), following = listOf())
        shows(bobFollowers.followerList, bobFollowers::search, "", HUGO) { it.username }

        assertEquals("swap_success", bob.getState().settle("swap_success", { bob.switchAccount(1L, "alice") }) { it })
        val aliceFollowers = vm("alice") { FollowerViewModel(app) }
        shows(aliceFollowers.followerList, aliceFollowers::search, "", ANNA, BEN) { it.username }
        assertEquals(2, aliceFollowers.countFollower.settle(2) { it })
    }

    private class Person(val id: Long, val username: String, val fullName: String)

    /** A view model kept in the test's store, so it is cleared as an activity's would be. */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : ViewModel> vm(key: String = "", crossinline make: () -> T): T =
        ViewModelProvider(store, object : ViewModelProvider.Factory {
            /**
             * The cast holds, as this factory is only asked for T.
             */
            override fun <V : ViewModel> create(modelClass: Class<V>): V = make() as V
        }).get(key + T::class.java.name, T::class.java)

    /**
     * Each account gets its own instance, keyed by the account name.
     */
    private fun main(account: String) = vm(account) { MainActivityViewModel(app, SavedStateHandle()) }

    /** Puts the lists where the three downloads put them and runs the sync to its end. */
    private fun sync(
        main: MainActivityViewModel, fromNewAccount: Boolean,
        followers: List<Person>, following: List<Person>, pending: List<Person> = listOf()
    ) {
        // These lists are shared statics, so each is cleared first or the previous sync's entries
        // would stay.
        MainActivityViewModel.listUserFollower.apply {
            clear(); followers.forEach { add(MyUserFollower(it.id, it.username, it.fullName, "", false, false, false)) }
        }
        MainActivityViewModel.listUserFollowing.apply {
            clear(); following.forEach { add(MyUserFollowing(it.id, it.username, it.fullName, "", true, false, false)) }
        }
        MainActivityViewModel.listUserPending.apply {
            clear(); pending.forEach { add(UserPending(it.id, it.username, it.fullName, "", true, false)) }
        }
        // The action form ignores the state left over from an earlier sync.
        assertEquals("end_sync_data", main.getSyncState().settle("end_sync_data", { main.syncAllData(fromNewAccount) }) { it })
    }

    /**
     * A snapshot holds nulls for rows not loaded yet; those are dropped.
     */
    private fun <T, R> PagedList<T>.rows(map: (T) -> R): List<R> = snapshot().filterNotNull().map(map)

    /**
     * A null isNew counts as not new.
     */
    private fun tagged(name: String?, isNew: Boolean?) = if (isNew == true) "$name new" else "$name"

    /** Searches a list as its screen does and checks it shows just these people. */
    private fun <T> shows(list: LiveData<PagedList<T>>, search: (String) -> Unit, query: String, vararg people: Person, name: (T) -> String?) {
        search(query)
        val expected = people.map { it.username }.toSet()
        // Compared as sets, so the order of rows doesn't matter here.
        assertEquals(expected, list.settle(expected) { it.rows(name).toSet() })
    }

    /**
     * Observes until the mapped value equals [expected] (or 10 s pass) and returns the last
     * mapped value. With an [action], only values posted after it are taken.
     */
    private fun <T, R> LiveData<T>.settle(expected: R, action: (() -> Unit)? = null, map: (T) -> R): R? {
        var last: R? = null
        // observeForever delivers the current value at once; with an action, that value is skipped
        // while armed is false.
        var armed = action == null
        val observer = Observer<T> { if (armed) last = map(it) }
        observeForever(observer)
        armed = true
        action?.invoke()
        AppRun.idleUntil(10_000) { last == expected }
        removeObserver(observer)
        // Returns the last value even on timeout, so the caller's assert shows what was seen.
        return last
    }

    companion object {
        private val ANNA = Person(1002, "anna_lake", "Anna Lake")
        private val BEN = Person(1003, "ben_ortiz", "Ben Ortiz")
        private val CARLA = Person(1004, "carla_m", "Carla M")
        private val DEV = Person(1005, "dev_kumar", "Dev Kumar")
        private val ELENA = Person(1006, "elena.r", "Elena R")
        private val FINN = Person(1007, "finn_walsh", "Finn Walsh")
        private val HUGO = Person(1009, "hugo_b", "Hugo B")
        private val IRIS = Person(1010, "iris_n", "Iris N")
    }
}
