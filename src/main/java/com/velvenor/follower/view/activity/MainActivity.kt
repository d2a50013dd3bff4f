/*
 * Runs the app's main screen: a four-page pager with tabs, a side drawer holding the account list
 * and settings, and the sync of follower, following and pending data through
 * MainActivityViewModel. setupViews assigns the view model, builds the pager and the account list,
 * and starts observing the stored user. setupListeners wires the clicks and the observers, so it
 * needs setupViews to have run first. A sync goes from startSync to the view model's refreshData;
 * the network-state observers feed updateLoadProgress, which calls syncAllData, and the
 * "end_sync_data" state ends it in showLoadedView. Failures go through handleSyncError to
 * showErrorState, and state is shared through static fields on MainActivityViewModel and through
 * Hawk keys.
 */
package com.velvenor.follower.view.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.text.HtmlCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.velvenor.follower.R
import com.velvenor.follower.model.User
import com.velvenor.follower.view.customview.CircularProgressBar
import com.velvenor.follower.view.customview.xtablayout.XTabLayout
import com.orhanobut.hawk.Hawk
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar
import unnamed.AccountAdapter
import unnamed.AccountCallback
import unnamed.AdManager
import unnamed.AnalyticsHelper
import unnamed.AnimationHelper
import unnamed.AppHelper
import unnamed.BaseActivity
import unnamed.BaseUserListFragment
import unnamed.EnabledStateEvent
import unnamed.MobileApp
import unnamed.HideKeyboard
import unnamed.HideSearch
import unnamed.NetworkState
import unnamed.NetworkUtils
import unnamed.CountFormatter
import unnamed.OfferDialog
import unnamed.RateAppDialog
import unnamed.RxBus
import unnamed.ShowState
import unnamed.AnalyticsPromoDialog
import unnamed.RemoveAdsDialog
import unnamed.TabPagerAdapter
import unnamed.AboutDialog
import unnamed.UserDetailSheet
import unnamed.FeedbackDialog
import unnamed.UnfollowConfirmDialog
import unnamed.FollowingFragment
import unnamed.FollowersFragment
import unnamed.UserFollowerFragment
import unnamed.UserActivityFragment
import unnamed.MainActivityViewModel

class MainActivity : BaseActivity() {
    /**
     * Assigned in setupViews. Any read before that, including from setupListeners, throws because
     * the property is lateinit.
     */
    private lateinit var mainActivityViewModel: MainActivityViewModel
    /**
     * Counts "loaded" statuses that reach updateLoadProgress. The value 2 triggers syncAllData. It
     * is reset to 0 in showLoadedView and on every failed status.
     */
    private var loadCount = 0
    /**
     * Set by the loaded branch of the getNetworkStateFollower observer and cleared in
     * showLoadedView. The following observer only forwards its loaded status once this is true.
     */
    private var followingLoaded = false
    /**
     * Set by the loaded branch of the getNetworkStateFollowing observer and cleared in
     * showLoadedView. The follower observer only forwards its loaded status once this is true.
     */
    private var followerLoaded = false
    /**
     * Starts false, so the first tap on btnDownUp takes the else branch and shows the account
     * list. Each tap flips it.
     */
    private var settingsOpen = false
    /**
     * Read from Hawk in initViews and cleared in showLoadedView. While true, the full-screen sync
     * overlay shows progress, errors and the try-again button, and the error message dialog is
     * skipped.
     */
    private var isFromNewAccount = false
    /**
     * Set true by startSync and false by showLoadedView and showErrorState. While true, startSync
     * returns at once and the three-dot menu stays closed.
     */
    private var isRefreshing = false
    /**
     * Updated in onPageSelected and read by the three-dot menu to pick its menu. It starts at 0 to
     * match the initial page.
     */
    private var currentPage = 0
    /**
     * Epoch milliseconds of the latest startSync, where 0 means no sync yet this instance.
     * showLoadedView uses it to report how long the sync took.
     */
    private var lastSyncTime = 0L
    /**
     * Reset in startSync and incremented on each loaded follower or following status and on every
     * pending emission. Its value goes into the "sync_failed" event.
     */
    private var syncAttempts = 0
    /**
     * True only between onResume and onPause. The follow-failure and user-detail observers check
     * it, so they show no dialog or sheet while the activity is in the background.
     */
    private var isResumed = false

    override fun getLayoutId() = R.layout.a6

    override fun onResume() {
        super.onResume()
        isResumed = true
        AppHelper.applyNotificationVisibility(findViewById(R.id.imgNotification))
        // Checked again on each resume, because what decides the button's visibility can change
        // while the activity is away.
        updateUpgradeButton()
        showFriendshipsAd()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onDestroy() {
        // Lets the account list's adapter go, which ends its rows' bus subscriptions.
        findViewById<RecyclerView>(R.id.rclUser).adapter = null
        super.onDestroy()
    }

    private fun showFriendshipsAd() {
        // Shows the "_it_friendships" ad on every resume.
        AdManager.showAd(this, "_it_friendships")
    }

    override fun setupViews() {
        MobileApp.initialize(this)

        // Scoped to this activity, so the same view model instance survives configuration changes.
        mainActivityViewModel = ViewModelProvider(this).get(MainActivityViewModel::class.java)
        // initMenuIcons runs before initViews because it creates the pager and tabs, and
        // updateTabIcons needs the tabs to exist.
        initMenuIcons()
        initViews()
        // Registers the user observer before initUserList. The offer dialog is then shown on every
        // setupViews call with the auto-show source tag.
        observeUser()
        initUserList()
        showOfferDialog("offer_from_auto_show")
    }

    private fun initViews() {
        // Stored in a static field on the view model. The value is 0L when no current id was
        // saved. Account switching, cache removal and logout all use this id.
        MainActivityViewModel.idCurrent = Hawk.get("id_user_current", 0L)
        isFromNewAccount = Hawk.get("isFromNewAccount", false)
        Glide.with(this).load(R.drawable.ep).into(findViewById(R.id.btnBack))
        Glide.with(this).load(R.drawable.bd).into(findViewById(R.id.btn3Dot))
        Glide.with(this).load(R.drawable.eu).into(findViewById(R.id.btnNotification))
        Glide.with(this).load(R.drawable.bg).into(findViewById(R.id.imgNotification))
        loadImage(R.drawable.bc, findViewById(R.id.imgLogoAnalytic))
        loadImage(R.drawable.bf, findViewById(R.id.imgIconAds))
        // Uses the same title string as page 0 in onPageSelected, since the pager opens on page 0.
        findViewById<TextView>(R.id.txtNameTagMain).text = (getString(R.string.ax))
    }

    private fun observeUser() {
        // For each non-null user, a null cookie is stored as an empty string. A new account with a
        // cookie gets the sync overlay and a sync. A login-again intent extra also starts a sync,
        // and if both conditions hold, the isRefreshing guard turns the second startSync into a
        // no-op.
        mainActivityViewModel.userNoLive.observe(this, Observer { user ->
            if (user != null) {
                MainActivityViewModel.cookie = user.cookie ?: ""
                MainActivityViewModel.user = user
                if (isFromNewAccount && MainActivityViewModel.cookie.isNotEmpty()) {
                    showLoadingView()
                    Glide.with(this).load(user.profilePicUrl).into(findViewById(R.id.imgAccountSyncing))
                    findViewById<TextView>(R.id.txtNameSyncing).text = user.username
                    startSync()
                }
                if (intent.getBooleanExtra("is_login_again", false)) {
                    startSync()
                }
            }
        })
        // Fetched after the observer is registered, so the resulting emission reaches it.
        mainActivityViewModel.fetchUser()
    }

    private fun initMenuIcons() {
        Glide.with(this).load(R.drawable.bv).into(findViewById(R.id.imgRefresh))
        Glide.with(this).load(R.drawable.e6).into(findViewById(R.id.btnDownUp))
        Glide.with(this).load(R.drawable.bu).into(findViewById(R.id.imgUpgradePro))
        Glide.with(this).load(R.drawable.ev).into(findViewById(R.id.imgPolicy))
        Glide.with(this).load(R.drawable.ez).into(findViewById(R.id.imgShare))
        Glide.with(this).load(R.drawable.ex).into(findViewById(R.id.imgRate))
        Glide.with(this).load(R.drawable.ek).into(findViewById(R.id.imgFeedBack))
        Glide.with(this).load(R.drawable.e9).into(findViewById(R.id.imgAbout))
        // The referral popup row is hidden when AppHelper.isAppInstalled returns true and shown
        // otherwise.
        findViewById<RelativeLayout>(R.id.rlPopupInsta).setVisibility(if (AppHelper.isAppInstalled(packageManager)) View.GONE else View.VISIBLE)

        // The order in which fragments are added sets the page indexes 0 to 3. onPageSelected,
        // updateTabIcons and the three-dot menu all rely on that order.
        val pagerAdapter = TabPagerAdapter(supportFragmentManager)
        pagerAdapter.addFragment(FollowingFragment.newInstance())
        pagerAdapter.addFragment(UserFollowerFragment.newInstance())
        pagerAdapter.addFragment(FollowersFragment.newInstance())
        pagerAdapter.addFragment(UserActivityFragment.newInstance())
        findViewById<ViewPager>(R.id.vpMain).adapter = pagerAdapter
        // With four pages, a limit of 4 keeps every page created while any other page is shown.
        findViewById<ViewPager>(R.id.vpMain).offscreenPageLimit = 4
        findViewById<XTabLayout>(R.id.tabLayoutMain).setupWithViewPager(findViewById(R.id.vpMain))

        // Highlights tab 0 with isClick false, so no tab ad is shown at startup.
        updateTabIcons(0, false)
        initPageListener()
    }

    private fun initUserList() {
        val list = ArrayList<User>()
        val accountAdapter = AccountAdapter(list, object : AccountCallback {
            override fun onAccountSelected(user: User) {
                val currentId = MainActivityViewModel.idCurrent
                // A tapped account different from idCurrent triggers a switch. Tapping the current
                // account shows a message dialog instead.
                if (user.id == null || currentId != user.id) {
                    findViewById<DrawerLayout>(R.id.drawerMemu).closeDrawers()
                    // The drawer closes first. A successful switch arrives as the "swap_success"
                    // state, which relaunches this activity.
                    mainActivityViewModel.switchAccount(user.id!!, user.username!!)
                } else {
                    AppHelper.showMessageDialog(this@MainActivity, getString(R.string.a4))
                }
            }

            // This row is the trailing empty User. While the app is unpaid, it opens the offer
            // dialog instead of starting an add-account flow.
            override fun onAddAccount() {
                // As the code stands, the offer dialog opens when NetworkUtils reports no network.
                // Otherwise the click is logged and addAccount runs, and its "add_account_success"
                // state later opens LoginActivity.
                if (!NetworkUtils.isNetworkAvailable(this@MainActivity)) {
                    showOfferDialog("offer_from_add_account")
                } else {
                    AnalyticsHelper.logEvent(this@MainActivity, "add_account_click", AnalyticsHelper.buildParams(MainActivityViewModel.user))
                    findViewById<DrawerLayout>(R.id.drawerMemu).closeDrawers()
                    mainActivityViewModel.addAccount()
                }
            }
        })
        // The RecyclerView holds the same list instance that the observer below fills in place.
        findViewById<RecyclerView>(R.id.rclUser).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rclUser).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rclUser).adapter = accountAdapter

        mainActivityViewModel.listUser.observe(this, object : Observer<List<User>> {
            override fun onChanged(t: List<User>) {
                // The rows are replaced on each emission.
                list.clear()
                list.addAll(t)
                // Trailing empty user acts as the "add account" row
                list.add(User())
                // A full refresh is used because the whole list was replaced.
                accountAdapter.notifyDataSetChanged()
            }
        })
        // Loaded after the observer is attached, so the first emission fills the list.
        mainActivityViewModel.loadUserList()
    }

    private fun initPageListener() {
        findViewById<ViewPager>(R.id.vpMain).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Every page change, including a swipe, passes isClick true and so shows the tab ad.
            // Example: swiping from page 0 to page 1 sets the f3 title, highlights tab 1 and shows
            // "_it_tab".
            override fun onPageSelected(position: Int) {
                currentPage = position
                when (position) {
                    2 -> {
                        findViewById<TextView>(R.id.txtNameTagMain).text = (getString(R.string.cn))
                        updateTabIcons(2, true)
                    }
                    1 -> {
                        findViewById<TextView>(R.id.txtNameTagMain).text = (getString(R.string.f3))
                        updateTabIcons(1, true)
                    }
                    0 -> {
                        findViewById<TextView>(R.id.txtNameTagMain).text = (getString(R.string.ax))
                        updateTabIcons(0, true)
                    }
                    else -> {
                        findViewById<TextView>(R.id.txtNameTagMain).text = (getString(R.string.a5))
                        updateTabIcons(3, true)
                    }
                }
            }
        })
    }

    private fun updateTabIcons(position: Int, isClick: Boolean) {
        val tabs = findViewById<XTabLayout>(R.id.tabLayoutMain)
        // All four tabs are reset to their normal icons before the selected one is highlighted.
        // Each getTabAt call is force-unwrapped, so four tabs must already exist.
        tabs.getTabAt(0)!!.setIcon(R.drawable.et)
        tabs.getTabAt(1)!!.setIcon(R.drawable.em)
        tabs.getTabAt(2)!!.setIcon(R.drawable.er)
        tabs.getTabAt(3)!!.setIcon(R.drawable.eb)

        when (position) {
            2 -> tabs.getTabAt(2)!!.setIcon(R.drawable.eq)
            1 -> tabs.getTabAt(1)!!.setIcon(R.drawable.el)
            0 -> tabs.getTabAt(0)!!.setIcon(R.drawable.es)
            else -> tabs.getTabAt(3)!!.setIcon(R.drawable.ea)
        }

        // HideKeyboard(false) is posted on every icon update, including the startup call.
        RxBus.getBus().onNext(HideKeyboard(false))

        // Only the startup call from initMenuIcons passes false.
        if (isClick) {
            showTabAd()
        }
    }

    private fun showTabAd() {
        // The ad is loaded immediately before it is shown, under the same "_it_tab" key.
        AdManager.loadAd(this, "_it_tab")
        AdManager.showAd(this, "_it_tab")
    }

    /**
     * The upgrade button is shown only while the app is unpaid and hidden once it is paid. onResume
     * and the offer dialog's callback re-evaluate it.
     */
    private fun updateUpgradeButton() {
        // As coded, the button is hidden when NetworkUtils.isNetworkAvailable returns true and
        // shown when it returns false.
        if (NetworkUtils.isNetworkAvailable(this)) {
            findViewById<LinearLayout>(R.id.btnUpgradePro).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.btnUpgradePro).visibility = View.VISIBLE
        }
    }

    private fun showOfferDialog(offer: String) {
        // A new OfferDialog is created for each call. The Runnable it receives re-runs
        // updateUpgradeButton whenever the dialog invokes it.
        OfferDialog(this, Runnable { updateUpgradeButton() }).showOffer(offer)
    }

    private fun removeCurrentUserCache() {
        // Called by startSync just before refreshData, and always for idCurrent rather than the
        // tapped account.
        mainActivityViewModel.removeUserCache(MainActivityViewModel.idCurrent)
    }

    private fun showUserInfo(user: User) {
        findViewById<TextView>(R.id.txtFullName).text = user.fullName
        findViewById<TextView>(R.id.txtUserName).text = user.username
        // Both images are loaded only while their ImageView has no drawable, so repeated
        // current-user emissions do not reload them. A new profilePicUrl therefore does not
        // replace an image that is already shown.
        val current = findViewById<CircleImageView>(R.id.profileImage).drawable
        if (current == null) {
            Glide.with(this).load(user.profilePicUrl).into(findViewById(R.id.profileImage))
        }
        val currentImg = findViewById<CircleImageView>(R.id.imgAccountFrag).drawable
        if (currentImg == null) {
            Glide.with(this).load(user.profilePicUrl).into(findViewById(R.id.imgAccountFrag))
        }
        findViewById<TextView>(R.id.txtFullNameUser).text = user.fullName
    }

    private fun showLoadingView() {
        // The app bar and tabs become INVISIBLE rather than GONE, and showLoadedView checks for
        // that exact value. Layout bb is inflated with attachToRoot false and then added to
        // rlContainerMain, after the container's existing children.
        findViewById<AppBarLayout>(R.id.appBarLayout).visibility = View.INVISIBLE
        findViewById<XTabLayout>(R.id.tabLayoutMain).visibility = View.INVISIBLE
        findViewById<CoordinatorLayout>(R.id.rlContainerMain).addView(LayoutInflater.from(this).inflate(R.layout.bb, findViewById(R.id.rlContainerMain), false))
        // Try again brings back the spinner and the loading texts, hides the failure image and
        // starts a new sync.
        findViewById<TextView>(R.id.btnTryAgain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<CircularProgressBar>(R.id.processBar).visibility = View.VISIBLE
                view.visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.imgSyncFail).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.txtSyncing).text = (getString(R.string.eg))
                // findViewById returns null when the view is not in the hierarchy. These checks
                // skip missing views instead of crashing.
                if (findViewById<LottieAnimationView>(R.id.pbLoadMain) != null) {
                    findViewById<LottieAnimationView>(R.id.pbLoadMain).visibility = View.VISIBLE
                }
                if (findViewById<TextView>(R.id.txtLoadStatus) != null) {
                    findViewById<TextView>(R.id.txtLoadStatus).text = (getString(R.string.bl))
                }
                startSync()
            }
        })
        // Sets the initial status text when the overlay first appears.
        findViewById<TextView>(R.id.txtLoadStatus).text = (getString(R.string.bl))
    }

    private fun showLoadedView() {
        // processBar exists only while the overlay is attached. The bar is set to 100 here, which
        // updateLoadProgress never reaches because it caps at 99.
        if (findViewById<CircularProgressBar>(R.id.processBar) != null) {
            findViewById<CircularProgressBar>(R.id.processBar).setProgress(100)
        }
        findViewById<TextView>(R.id.txtRefresh).text = (getString(R.string.dx))
        // Drop the sync overlay views added above the two base children; each removal moves the
        // next one down to index 2
        var index = 2
        // childCount is read once, so the loop runs childCount minus 2 times. Example: 2 base
        // children plus 2 overlays gives 4, so removeViewAt(2) runs twice.
        val childCount = findViewById<CoordinatorLayout>(R.id.rlContainerMain).childCount
        while (index < childCount) {
            try {
                findViewById<CoordinatorLayout>(R.id.rlContainerMain).removeViewAt(2)
            } catch (ignored: Exception) {
            }
            index++
        }
        // Only showLoadingView makes the app bar INVISIBLE, so ShowState(true) is posted only when
        // an overlay sync ends.
        if (findViewById<AppBarLayout>(R.id.appBarLayout).visibility == View.INVISIBLE) {
            findViewById<AppBarLayout>(R.id.appBarLayout).visibility = View.VISIBLE
            findViewById<XTabLayout>(R.id.tabLayoutMain).visibility = View.VISIBLE
            RxBus.getBus().onNext(ShowState(true))
        }
        stopRefreshAnimation()
        // These resets prepare for the next sync. The load flags and counter must be cleared, or
        // the next sync would call syncAllData on its first loaded status.
        followerLoaded = false
        followingLoaded = false
        loadCount = 0
        RxBus.getBus().onNext(EnabledStateEvent(false))
        isRefreshing = false
        isFromNewAccount = false
        // Two durations are sent, in whole seconds. The first is measured from Hawk
        // "time_last_refresh", or from the epoch if that key is missing. The second is measured
        // from this sync's start. Example: a start at 1,000,000 ms and an end at 1,045,000 ms
        // gives "45".
        AnalyticsHelper.logEvent(
            this, "sync_success", AnalyticsHelper.buildParams(
                MainActivityViewModel.user,
                ((Calendar.getInstance().time.time - Hawk.get(
                    "time_last_refresh",
                    0L
                )) / 1000).toString(),
                ((Calendar.getInstance().time.time - lastSyncTime) / 1000).toString()
            )
        )
    }

    private fun showNotificationIcon() {
        // The indicator is shown only when it is INVISIBLE, not when it is GONE. The shown state
        // is saved to Hawk so it can be restored later.
        if (findViewById<ImageView>(R.id.imgNotification).visibility == View.INVISIBLE) {
            findViewById<ImageView>(R.id.imgNotification).visibility = View.VISIBLE
            Hawk.put("status_notification", true)
        }
    }

    private fun stopRefreshAnimation() {
        // The spin animation is cancelled and cleared only if one is attached, so calling this
        // when nothing is spinning does nothing.
        if (findViewById<ImageView>(R.id.imgRefresh) != null && findViewById<ImageView>(R.id.imgRefresh).animation != null) {
            findViewById<ImageView>(R.id.imgRefresh).animation.cancel()
            findViewById<ImageView>(R.id.imgRefresh).clearAnimation()
        }
    }

    private fun showErrorState(errorLoad: String) {
        // The failure overlay appears only during a new-account sync while the overlay views
        // exist. In every other case, only the shared resets below run.
        if (isFromNewAccount && findViewById<TextView>(R.id.btnTryAgain) != null) {
            findViewById<TextView>(R.id.btnTryAgain).visibility = View.VISIBLE
            findViewById<CircularProgressBar>(R.id.processBar).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.txtLoadStatus).text = errorLoad
            findViewById<TextView>(R.id.txtSyncing).text = getString(R.string.ef)
            findViewById<ImageView>(R.id.imgSyncFail).visibility = View.VISIBLE
            Glide.with(this).load(R.drawable.cj).into(findViewById(R.id.imgSyncFail))
        }
        if (findViewById<CircularProgressBar>(R.id.processBar) != null) {
            findViewById<CircularProgressBar>(R.id.processBar).setProgress(0)
        }
        findViewById<TextView>(R.id.txtRefresh).text = (getString(R.string.et))
        if (findViewById<LottieAnimationView>(R.id.pbLoadMain) != null) {
            findViewById<LottieAnimationView>(R.id.pbLoadMain).visibility = View.GONE
        }
        stopRefreshAnimation()
        // Paired with EnabledStateEvent(true) in startSync. Clearing isRefreshing lets the refresh
        // button start another sync.
        RxBus.getBus().onNext(EnabledStateEvent(false))
        isRefreshing = false
    }

    private fun startSync() {
        // Guards against overlapping syncs. Example: a double tap on refresh calls startSync
        // twice, and the second call returns here.
        if (isRefreshing) return
        // Posted before any work so that bus listeners see the sync start first.
        RxBus.getBus().onNext(EnabledStateEvent(true))
        isRefreshing = true
        // Cleared here and set by handleSyncError. The refresh button reads it to decide whether
        // to add the overlay again.
        MainActivityViewModel.isError = false
        syncAttempts = 0

        // On the first sync, lastSyncTime is set to now, so secondsSinceLastSync is 0. On later
        // syncs, it measures the gap since the previous start, for example 90,000 ms giving 90.
        if (lastSyncTime == 0L) {
            lastSyncTime = Calendar.getInstance().time.time
        }

        val secondsSinceLastSync = (Calendar.getInstance().time.time - lastSyncTime) / 1000
        lastSyncTime = Calendar.getInstance().time.time
        AnalyticsHelper.logEvent(
            this,
            "sync_click",
            AnalyticsHelper.buildParams(
                MainActivityViewModel.user,
                secondsSinceLastSync.toString()
            )
        )

        // Stopped by stopRefreshAnimation on both success and failure.
        AnimationHelper.spin(findViewById(R.id.imgRefresh))

        // The cache is removed and the percentage text reset before refreshData starts emitting
        // progress.
        removeCurrentUserCache()
        resetRefreshText()
        mainActivityViewModel.refreshData()
    }

    private fun resetRefreshText() {
        findViewById<TextView>(R.id.txtRefresh).text = "0 %"
        // The try-again button is hidden during an overlay retry. showErrorState shows it again on
        // failure.
        if (findViewById<TextView>(R.id.btnTryAgain) != null && isFromNewAccount) {
            findViewById<TextView>(R.id.btnTryAgain).visibility = View.INVISIBLE
        }
    }

    private fun handleSyncError(errorMsg: String) {
        // Every failure sets isError and calls logout before the message is classified, whatever
        // the cause.
        MainActivityViewModel.isError = true
        mainActivityViewModel.logout()

        AnalyticsHelper.logEvent(
            this,
            "sync_failed",
            AnalyticsHelper.buildParams(
                MainActivityViewModel.user,
                ((Calendar.getInstance().time.time - Hawk.get("time_last_refresh", 0L)) / 1000).toString(),
                syncAttempts,
                errorMsg
            )
        )

        Log.d("ShowError", errorMsg)
        // The raw message goes only to the log and to analytics; the user sees a mapped string. An
        // exact "HTTP 429" after trimming also logs "ig_blocked" and maps to f0. A host-resolution
        // failure maps to ag, and everything else maps to b2.
        val safeError = when {
            errorMsg.trim() == "HTTP 429" -> {
                AnalyticsHelper.logEvent(
                    this,
                    "ig_blocked",
                    AnalyticsHelper.buildParams(MainActivityViewModel.user)
                )
                getString(R.string.f0)
            }
            errorMsg.contains("No address associated with hostname") -> {
                getString(R.string.ag)
            }
            else -> {
                getString(R.string.b2)
            }
        }

        showErrorState(safeError)

        // A message containing "HTTP 403" still shows b2 on the overlay but gets no dialog.
        // New-account syncs also skip the dialog, because the overlay already shows the error.
        if (errorMsg.contains("HTTP 403")) return
        if (isFromNewAccount) return

        AppHelper.showMessageDialog(this, safeError)
    }

    override fun setupListeners() {
        observeViewModel()

        findViewById<ImageView>(R.id.btn3Dot).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // No menu opens while a sync runs. Pages 0 and 2 open the unfollow popup with
                // different tabs, page 1 opens the follow menu, and page 3 uses the view model's
                // popup.
                if (isRefreshing) return
                when (currentPage) {
                    2 -> AnimationHelper.showPopupMenu(
                        this@MainActivity,
                        supportFragmentManager,
                        findViewById(R.id.btn3Dot),
                        UnfollowConfirmDialog.FollowTab.MUTUAL
                    )

                    1 -> AnimationHelper.showFollowMenu(findViewById(R.id.btn3Dot))
                    0 -> AnimationHelper.showPopupMenu(
                        this@MainActivity,
                        supportFragmentManager,
                        findViewById(R.id.btn3Dot),
                        UnfollowConfirmDialog.FollowTab.DON_FOLLOW_YOU_BACK
                    )

                    3 -> mainActivityViewModel.showPopup(findViewById(R.id.btn3Dot))
                }
            }
        })

        findViewById<ImageView>(R.id.btnNotification)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The indicator is cleared and the false state saved before
                    // NotificationActivity opens.
                    if (findViewById<ImageView>(R.id.imgNotification).visibility == View.VISIBLE) {
                        findViewById<ImageView>(R.id.imgNotification).visibility = View.INVISIBLE
                    }
                    Hawk.put("status_notification", false)
                    navigateTo(NotificationActivity::class.java)
                }
            })

        findViewById<ImageView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<DrawerLayout>(R.id.drawerMemu).isDrawerOpen(Gravity.START)) {
                    findViewById<DrawerLayout>(R.id.drawerMemu).closeDrawers()
                } else {
                    findViewById<DrawerLayout>(R.id.drawerMemu).openDrawer(Gravity.START)
                }
            }
        })

        findViewById<ImageView>(R.id.btnDownUp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A true settingsOpen means the account list is showing, so this branch returns to
                // the settings panel and rotates the arrow back from -180 to 0.
                if (settingsOpen) {
                    AnimationHelper.rotate(findViewById(R.id.btnDownUp), -180f, 0f)
                    findViewById<RecyclerView>(R.id.rclUser).setAlpha(0f)
                    findViewById<RecyclerView>(R.id.rclUser).visibility = View.INVISIBLE
                    findViewById<View>(R.id.containerSetting).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btnLogout).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.txtUserName).visibility = View.VISIBLE
                    AnimationHelper.fade(findViewById(R.id.containerSetting), 0f, 1f)
                    AnimationHelper.slide(findViewById(R.id.containerSetting), -500f, 0f)
                } else {
                    AnimationHelper.rotate(findViewById(R.id.btnDownUp), 0f, -180f)
                    findViewById<View>(R.id.containerSetting).alpha = 0f
                    findViewById<View>(R.id.containerSetting).visibility = View.INVISIBLE
                    findViewById<RecyclerView>(R.id.rclUser).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btnLogout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtUserName).visibility = View.INVISIBLE
                    AnimationHelper.fade(findViewById(R.id.rclUser), 0f, 1f)
                    AnimationHelper.slide(findViewById(R.id.rclUser), -500f, 0f)
                }
                // The flag is flipped only after the chosen panel has been shown.
                settingsOpen = !settingsOpen
            }
        })

        findViewById<TextView>(R.id.btnLogout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The throttle gates the action. Only the current account, idCurrent, is removed.
                AppHelper.throttle(object : AppHelper.ThrottleCallback {
                    override fun onThrottlePassed() {
                        AnalyticsHelper.logEvent(
                            this@MainActivity,
                            "logout",
                            AnalyticsHelper.buildParams(MainActivityViewModel.user)
                        )
                        mainActivityViewModel.removeAccount(MainActivityViewModel.idCurrent)
                    }
                })
            }
        })

        findViewById<LinearLayout>(R.id.btnUpgradePro)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    AppHelper.throttle(object : AppHelper.ThrottleCallback {
                        override fun onThrottlePassed() {
                            showOfferDialog("offer_from_navigation")
                            findViewById<DrawerLayout>(R.id.drawerMemu).closeDrawers()
                        }
                    })
                }
            })

        findViewById<LinearLayout>(R.id.btnPolicy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppHelper.throttle(object : AppHelper.ThrottleCallback {
                    override fun onThrottlePassed() {
                        AppHelper.openLink(this@MainActivity, MobileApp.policy(this@MainActivity))
                    }
                })
            }
        })

        findViewById<LinearLayout>(R.id.btnShareSetting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppHelper.throttle(object : AppHelper.ThrottleCallback {
                    override fun onThrottlePassed() {
                        AppHelper.shareApp(this@MainActivity)
                    }
                })
            }
        })

        findViewById<LinearLayout>(R.id.btnRate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppHelper.throttle(object : AppHelper.ThrottleCallback {
                    override fun onThrottlePassed() {
                        // The dialog is not shown while the activity is finishing.
                        if (!this@MainActivity.isFinishing) {
                            RateAppDialog.create(this@MainActivity).show()
                        }
                    }
                })
            }
        })

        findViewById<LinearLayout>(R.id.btnFeedback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppHelper.throttle(object : AppHelper.ThrottleCallback {
                    override fun onThrottlePassed() {
                        if (!this@MainActivity.isFinishing) {
                            FeedbackDialog.create(this@MainActivity).show()
                        }
                    }
                })
            }
        })

        findViewById<LinearLayout>(R.id.btnAbout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppHelper.throttle(object : AppHelper.ThrottleCallback {
                    override fun onThrottlePassed() {
                        if (!this@MainActivity.isFinishing) {
                            AboutDialog.create(this@MainActivity).show()
                        }
                    }
                })
            }
        })

        findViewById<TextView>(R.id.btnGetItNow)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    AppHelper.openReferralPage(this@MainActivity)
                }
            })

        findViewById<RelativeLayout>(R.id.rlPopupInsta)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    AppHelper.openReferralPage(this@MainActivity)
                    findViewById<DrawerLayout>(R.id.drawerMemu).closeDrawers()
                }
            })

        findViewById<LinearLayout>(R.id.btnRefresh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Both branches start a sync. The first branch also puts the overlay back for a
                // new account with a cookie whose last sync failed. Any extra overlay is removed
                // in showLoadedView, because it clears every child from index 2 up.
                if (isFromNewAccount && MainActivityViewModel.cookie.length > 0 && MainActivityViewModel.isError) {
                    showLoadingView()
                    startSync()
                } else {
                    startSync()
                }
            }
        })

        findViewById<LinearLayout>(R.id.btnFollower)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    navigateTo(FollowerActivity::class.java)
                }
            })

        findViewById<LinearLayout>(R.id.btnFollowing)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    navigateTo(FollowingActivity::class.java)
                }
            })

        findViewById<LinearLayout>(R.id.btnRequested)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    navigateTo(UserPendingActivity::class.java)
                }
            })
    }

    private fun observeViewModel() {
        mainActivityViewModel.getTimeRefresh().observe(this, Observer { date ->
            findViewById<TextView>(R.id.txtTimeLast).text = "Last sync $date"
        })

        mainActivityViewModel.getShowSuggestInstall().observe(this, Observer { event ->
            if (event == null || event != 0) {
                if (event != null && event == 1) {
                    val dialog = RemoveAdsDialog(this, object : RemoveAdsDialog.Callback {
                        override fun onAction() {
                            showOfferDialog("offer_from_suggest_remove_ads")
                        }
                    })
                    dialog.show()
                }
            } else {
                if (AppHelper.isAppInstalled(packageManager)) {
                    val dialog = RemoveAdsDialog(this, object : RemoveAdsDialog.Callback {
                        override fun onAction() {
                            showOfferDialog("offer_from_suggest_remove_ads")
                        }
                    })
                    dialog.show()
                } else {
                    AnalyticsPromoDialog(this).show()
                }
            }
        })

        mainActivityViewModel.getSyncState().observe(this, Observer { syncState ->
            if (syncState != null) {
                when (syncState) {
                    "end_sync_data" -> {
                        showLoadedView()
                        AdManager.loadAd(this, "_it_refresh")
                        AdManager.showAd(this, "_it_refresh")
                    }
                    "calculating" -> findViewById<TextView>(R.id.txtRefresh).text = "99%"
                }
            }
        })

        mainActivityViewModel.getStateGainLost().observe(this, Observer { gainState ->
            if (gainState != null && gainState == "have_gain") {
                showNotificationIcon()
            }
        })

        mainActivityViewModel.getState().observe(this, Observer { action ->
            Log.d("State=", action)
            if (action != null) {
                when (action) {
                    "go_to_login" -> {
                        startActivity(Intent(this, LoginActivity::class.java).putExtra("go_to_login", true))
                        finish()
                    }
                    "follow_click", "unfollow_success", "unfollow_click", "follow_success" -> {
                        AnalyticsHelper.logEvent(this, action, AnalyticsHelper.buildParams(MainActivityViewModel.user))
                    }
                    "is_logout" -> {
                        AnalyticsHelper.logEvent(this, "ig_logged_out", AnalyticsHelper.buildParams(MainActivityViewModel.user))
                        showLoggedOutDialog()
                    }
                    "add_account_success" -> {
                        // The new LoginActivity is opened before this activity finishes.
                        navigateTo(LoginActivity::class.java)
                        finish()
                    }
                    "go_to_main", "swap_success" -> {
                        // A new MainActivity is started before this one finishes, so the new
                        // instance reads idCurrent from Hawk again.
                        navigateTo(MainActivity::class.java)
                        finish()
                    }
                }
            }
        })

        mainActivityViewModel.getStateFollowFail().observe(this, Observer { event ->
            AnalyticsHelper.logEvent(
                this,
                event.type,
                AnalyticsHelper.buildErrorParams(MainActivityViewModel.user, event.message)
            )
            if (isResumed) {
                if (event.message == "login_required") {
                    showLoggedOutDialog()
                } else {
                    AppHelper.showErrorDialog(this, event.message)
                }
            }
        })

        mainActivityViewModel.getUserLiveData().observe(this, Observer { user ->
            if (user != null && user.fullName!!.isNotEmpty()) {
                mainActivityViewModel.saveUser(user)
            }
        })

        mainActivityViewModel.getUserDialogDetail().observe(this, Observer { busUser ->
            if (isResumed) {
                // The sheet is shown only while resumed, with an empty fragment tag.
                val detailSheet = UserDetailSheet.newInstance(
                    busUser.userId,
                    busUser.fullName,
                    busUser.userName,
                    busUser.profilePicUrl
                )
                detailSheet.show(supportFragmentManager, "")
            }
        })

        mainActivityViewModel.getCurrentUser().observe(this, Observer { user ->
            if (user != null) {
                showUserInfo(user)
            }
        })

        mainActivityViewModel.getNetworkStateFollower().observe(this, Observer { state ->
            Log.d("MainActivity=", "getNetworkStateFollower" + state.status)
            // A loaded status sets followingLoaded and forwards to updateLoadProgress only if
            // followerLoaded is already set. Example: if follower loads first, nothing is
            // forwarded; when following loads, its observer forwards, adding 1 to loadCount. A
            // loading status always updates progress.
            when (state.status) {
                "loaded" -> {
                    syncAttempts++
                    followingLoaded = true
                    if (followerLoaded) updateLoadProgress(state)
                }
                "loading" -> updateLoadProgress(state)
                "failed" -> {
                    loadCount = 0
                    mainActivityViewModel.stopLoading()
                    handleSyncError(state.message.toString())
                }
            }
        })

        mainActivityViewModel.getNetworkStateFollowing().observe(this, Observer { state ->
            Log.d("MainActivity=", "getNetworkStateFollowing" + state.status)
            when (state.status) {
                "loaded" -> {
                    syncAttempts++
                    followerLoaded = true
                    if (followingLoaded) updateLoadProgress(state)
                }
                "failed" -> {
                    loadCount = 0
                    mainActivityViewModel.stopLoading()
                    handleSyncError(state.message.toString())
                }
            }
        })

        mainActivityViewModel.getNetworkStateUserPending().observe(this, Observer { state ->
            Log.d("MainActivity=", "getNetworkStateUserPending" + state.status)
            // Every pending emission, whatever its status, is counted and forwarded. This is the
            // only path by which a "failed" status reaches updateLoadProgress.
            syncAttempts++
            updateLoadProgress(state)
        })

        mainActivityViewModel.countFollower.observe(this, Observer { count ->
            if (count > 1) {
                findViewById<TextView>(R.id.txtChildNbFollower).text=(getString(R.string.bc))
            } else {
                findViewById<TextView>(R.id.txtChildNbFollower).text=(getString(R.string.bb))
            }
            findViewById<TextView>(R.id.txtNumberFollower).text=(CountFormatter.formatCompactCount(count))
        })

        mainActivityViewModel.countFollowing.observe(this, Observer { count ->
            findViewById<TextView>(R.id.txtNumberFollowing).text=(CountFormatter.formatCompactCount(count))
        })

        mainActivityViewModel.countUserPending.observe(this, Observer { count ->
            if (count != null && count == 0) {
                layoutFollowingOnly()
            } else {
                if (count!! > 1) {
                    findViewById<TextView>(R.id.txtChildNbPending).text=(getString(R.string.e2))
                } else {
                    findViewById<TextView>(R.id.txtChildNbPending).text=(getString(R.string.e0))
                }
                findViewById<TextView>(R.id.txtNumberPending).text=(CountFormatter.formatCompactCount(count))
                layoutAllButtons()
            }
        })
    }

    private fun layoutFollowingOnly() {
        // The pending button is GONE, and the other two buttons are widened to a 130 dp minimum
        // and repositioned. The layout params are changed in place, assigned back and followed by
        // requestLayout so the change takes effect.
        findViewById<LinearLayout>(R.id.btnRequested).visibility = View.GONE

        findViewById<LinearLayout>(R.id.btnFollowing).setMinimumWidth(AppHelper.dpToPx(130f, this).toInt())
        findViewById<LinearLayout>(R.id.btnFollower).setMinimumWidth(AppHelper.dpToPx(130f, this).toInt())

        val params = findViewById<LinearLayout>(R.id.btnFollowing).layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.addRule(RelativeLayout.RIGHT_OF, R.id.bv)
        params.setMargins(AppHelper.dpToPx(15f, this).toInt(), AppHelper.dpToPx(18f, this).toInt(), 0, 0)
        findViewById<LinearLayout>(R.id.btnFollowing).layoutParams = params
        findViewById<LinearLayout>(R.id.btnFollowing).requestLayout()

        // rlFollow's left edge is constrained to R.id.mf here, and to R.id.ey in layoutAllButtons.
        val constraint = findViewById<RelativeLayout>(R.id.rlFollow).layoutParams as ConstraintLayout.LayoutParams
        constraint.leftToLeft = R.id.mf
        findViewById<RelativeLayout>(R.id.rlFollow).layoutParams = constraint
        findViewById<RelativeLayout>(R.id.rlFollow).requestLayout()
    }

    private fun layoutAllButtons() {
        // Reverses layoutFollowingOnly: all three buttons get a 100 dp minimum width,
        // btnFollowing's RIGHT_OF rule is overwritten, and the pending button is shown again.
        findViewById<LinearLayout>(R.id.btnFollowing).setMinimumWidth(AppHelper.dpToPx(100f, this).toInt())
        findViewById<LinearLayout>(R.id.btnFollower).setMinimumWidth(AppHelper.dpToPx(100f, this).toInt())
        findViewById<LinearLayout>(R.id.btnRequested).setMinimumWidth(AppHelper.dpToPx(100f, this).toInt())
        findViewById<LinearLayout>(R.id.btnFollower).requestLayout()

        val params = findViewById<LinearLayout>(R.id.btnFollowing).layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.RIGHT_OF, -1)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.setMargins(0, AppHelper.dpToPx(18f, this).toInt(), 0, 0)
        findViewById<LinearLayout>(R.id.btnFollowing).layoutParams = params
        findViewById<LinearLayout>(R.id.btnFollowing).requestLayout()

        findViewById<LinearLayout>(R.id.btnRequested).visibility = View.VISIBLE

        val constraint = findViewById<RelativeLayout>(R.id.rlFollow).layoutParams as ConstraintLayout.LayoutParams
        constraint.leftToLeft = R.id.ey
        findViewById<RelativeLayout>(R.id.rlFollow).layoutParams = constraint
        findViewById<RelativeLayout>(R.id.rlFollow).requestLayout()
    }

    private fun updateLoadProgress(state: NetworkState) {
        updateLoadStatusText()

        // The percentage is the loaded follower list size against the total, and 0 when the total
        // is 0. Example: 450 of 500 gives 90. 500 of 500 gives 100, which is capped to 99.
        var percent = if (MainActivityViewModel.countTotalFollower != 0) {
            MainActivityViewModel.listUserFollower.size.toFloat() /
                    MainActivityViewModel.countTotalFollower.toFloat() * 100
        } else 0f

        // 100 is left to showLoadedView, so progress never reads complete before the sync ends.
        if (percent >= 100) percent = 99f

        when (state.status) {
            "loading" -> {
                // The text always updates. The circular bar updates only during a new-account
                // overlay sync.
                findViewById<TextView>(R.id.txtRefresh).text = "${percent.toInt()}%"
                if (!isFromNewAccount) return
                if (findViewById<CircularProgressBar>(R.id.processBar) != null) {
                    findViewById<CircularProgressBar>(R.id.processBar).setProgress(percent.toInt())
                }
            }
            "loaded" -> {
                loadCount++
                findViewById<TextView>(R.id.txtRefresh).text = "${percent.toInt()}%"
                // syncAllData runs only at exactly 2. A third loaded status before the reset does
                // not run it again.
                if (loadCount == 2) mainActivityViewModel.syncAllData(isFromNewAccount)
                if (!isFromNewAccount) return
                if (findViewById<CircularProgressBar>(R.id.processBar) != null) {
                    findViewById<CircularProgressBar>(R.id.processBar).setProgress(percent.toInt())
                }
            }
            "failed" -> {
                loadCount = 0
                mainActivityViewModel.stopLoading()
                handleSyncError(state.message.toString())
            }
        }
    }

    private fun updateLoadStatusText() {
        // Example: a list of 1 gives "Loading: 1 Follower", with the number colored through an
        // HTML font tag.
        if (findViewById<TextView>(R.id.txtLoadStatus) != null) {
            val count = MainActivityViewModel.listUserFollower.size
            val resultCount = "<font color='#534858'>" + count + "</font>"
            val resultFollower = if (count > 1) "Followers" else "Follower"
            findViewById<TextView>(R.id.txtLoadStatus).text=(
                HtmlCompat.fromHtml(
                    "Loading: $resultCount $resultFollower",
                    HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS
                )
            )
        }
    }

    override fun onBackPressed() {
        // Back closes the drawer first, then an active search. Otherwise it opens the rate dialog
        // until "check_rate_app" is set, and after that an exit dialog. super.onBackPressed is
        // never called, so in this method the only exit is finishAffinity.
        if (findViewById<DrawerLayout>(R.id.drawerMemu).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawerMemu).closeDrawers()
        } else if (BaseUserListFragment.isSearchActive) {
            RxBus.getBus().onNext(HideSearch(true))
        } else {
            if (!Hawk.get("check_rate_app", false)) {
                RateAppDialog.create(this).withActivity(this).show()
            } else {
                val dialog = Dialog(this, R.style.fb)
                dialog.setContentView(R.layout.aq)
                dialog.findViewById<TextView>(R.id.c4).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.cancel()
                    }
                })
                dialog.findViewById<TextView>(R.id.cm).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // finishAffinity closes this activity and the activities below it in the
                        // same task.
                        finishAffinity()
                    }
                })
                dialog.show()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model saves its state alongside the system bundle, and restoreState in
        // onRestoreInstanceState is its counterpart.
        mainActivityViewModel.saveState()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mainActivityViewModel.restoreState()
    }

    private fun showLoggedOutDialog() {
        val dialog = Dialog(this, R.style.n6)
        dialog.setContentView(R.layout.at)
        // Force-unwrapped because a Dialog has a window once its content view is set.
        dialog.window!!.attributes.windowAnimations = R.style.fd
        val tvLogin = dialog.findViewById<TextView>(R.id.c6)
        val txtMessage = dialog.findViewById<TextView>(R.id.lu)
        // The message embeds whatever txtFullNameUser shows at the time.
        txtMessage.setText(
            "You've been Logged Out\nYour account " +
                    findViewById<TextView>(R.id.txtFullNameUser).text +
                    " have been logged out. Please log back in."
        )
        tvLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@MainActivity, LoginActivity::class.java)
                // observeUser checks an extra with this same name on this activity's intent to
                // start a sync.
                intent.putExtra("is_login_again", true)
                startActivity(intent)
                // The activity finishes before the dialog is cancelled.
                finish()
                dialog.cancel()
            }
        })
        dialog.show()
    }
}
