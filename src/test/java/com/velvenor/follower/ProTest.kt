package com.velvenor.follower

import android.app.Application
import android.app.Dialog
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.asksira.loopingviewpager.LoopingViewPager
import com.velvenor.follower.view.activity.LoginActivity
import com.velvenor.follower.view.activity.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubs.server.SocialGraph
import unnamed.AdManager
import unnamed.AnalyticsPromoDialog
import unnamed.InfinitePagerAdapter
import unnamed.NetworkUtils
import unnamed.ProDialog
import unnamed.PurchaseHelper
import unnamed.RemoveAdsDialog
import unnamed.SuggestInstallDialog
import unnamed.isFeatureEnabled
import java.util.concurrent.TimeUnit

/**
 * The pro offer, billing and the paid state, and the promo dialogs. Billing
 * finds no store here, so the app stays unpaid unless a test hands a purchase to the app's own
 * purchase listener.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ProTest {
    @Before
    fun setUp() = AppRun.freshProcess()

    @After
    fun tearDown() {
        AppRun.tearDown()
        // Drops the computation-scheduler handler a test may have set, so the next test gets Rx's
        // real scheduler.
        RxJavaPlugins.reset()
    }

    @Test
    fun offerAtStartAndFromTheUpgradeRowLeavesTheAppUnpaid() {
        val main = signedIn()
        val unavailable = main.getString(R.string.price_unavailable)

        // At start: the trial offer with its price line, which tells the store can't answer
        val trial = ShadowDialog.getLatestDialog() as SuggestInstallDialog
        assertTrue(trial.isShowing)
        // Billing has no store, so the price line shows the unavailable text.
        assertEquals(unavailable, text(trial, R.id.tvPriceInfo))
        trial.findViewById<View>(R.id.btnContinueToTrial).performClick()
        AppRun.settle()
        // The purchase fails, so continuing leaves the offer open.
        assertTrue(trial.isShowing)
        trial.onBackPressed()
        assertFalse(trial.isShowing)

        // The upgrade row: the subscription offer with its six pages; the failed price query lets
        // it be skipped before its 5 s
        val upgrade = main.findViewById<View>(R.id.btnUpgradePro)
        assertEquals(View.VISIBLE, upgrade.visibility)
        upgrade.performClick()
        val pro = ShadowDialog.getLatestDialog() as ProDialog
        assertTrue(pro.isShowing)
        assertEquals(6, (pro.findViewById<LoopingViewPager>(R.id.viewpager).adapter as InfinitePagerAdapter<*>).listCount)
        // Waits until the skip button shows; the failed price query lets it appear before the 5 s.
        assertTrue(AppRun.settle { pro.findViewById<View>(R.id.btnSkip).visibility == View.VISIBLE })
        assertEquals(unavailable, text(pro, R.id.tv_price_info))
        pro.findViewById<View>(R.id.btnContinueToTrial).performClick()
        AppRun.settle()
        assertTrue(pro.isShowing)
        pro.findViewById<View>(R.id.btnSkip).performClick()
        assertFalse(pro.isShowing)

        // Both continues tried the purchase, which the store refused: still unpaid, the row
        // stays, adding an account opens the offer, ads stay on
        assertEquals(2, ShadowLog.getLogsForTag("Analytics").count { it.msg.startsWith("offer_purchase_failed") })
        assertFalse(PurchaseHelper.isPremium())
        assertEquals(View.VISIBLE, upgrade.visibility)
        // While unpaid, the add-account row opens a new offer instead of the sign-in.
        addAccountRow(main).performClick()
        AppRun.settle()
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer is ProDialog && offer.isShowing)
        assertNotSame(pro, offer)
        assertTrue(AdManager.isAdEnabled(main))
    }

    @Test
    fun aPurchaseHandedToTheAppsListenerMakesTheAppPaid() {
        val main = signedIn()
        // Closes the start offer, so the next latest dialog is the one the upgrade row opens.
        ShadowDialog.getLatestDialog().dismiss()
        main.findViewById<View>(R.id.btnUpgradePro).performClick()
        val pro = ShadowDialog.getLatestDialog() as ProDialog
        pro.findViewById<View>(R.id.btnContinueToTrial).performClick()
        AppRun.settle()

        // The purchase goes straight to the app's listener; no store is involved.
        AppRun.purchasesUpdated(BillingResponseCode.OK, AppRun.purchase(AppRun.PRO))
        AppRun.settle()
        assertFalse(pro.isShowing)
        assertEquals(View.GONE, main.findViewById<View>(R.id.btnUpgradePro).visibility)
        // Once paid, every ad check turns false and the upgrade row is gone.
        assertFalse(AdManager.isAdEnabled(main) || AdManager.isAvailable(main) || AdManager.isNetworkAvailable(main))
        assertTrue(NetworkUtils.isConnected(main) && isFeatureEnabled(main))

        addAccountRow(main).performClick()
        // Once paid, the add-account row starts LoginActivity instead of the offer.
        assertTrue(AppRun.idleUntil { shadowOf(main).nextStartedActivity?.component?.className == LoginActivity::class.java.name })
    }

    @Test
    fun onlyABoughtProSubscriptionMakesTheAppPaid() {
        // Neither a billing failure, a pending pro purchase nor another product makes the app
        // paid.
        AppRun.purchasesUpdated(BillingResponseCode.BILLING_UNAVAILABLE)
        AppRun.purchasesUpdated(BillingResponseCode.OK, AppRun.purchase(AppRun.PRO, pending = true), AppRun.purchase("follower_coins_100"))
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertFalse(PurchaseHelper.isPremium(app) || NetworkUtils.isNetworkAvailable(app) || isFeatureEnabled(app))
        assertTrue(AdManager.isAdEnabled(app))
    }

    @Test
    fun theOtherAppRowAndTheSuggestDialogsLeadToTheOffer() {
        // The suggest dialogs wait 60 s on Rx's clock: a test clock stands in for it
        val clock = TestScheduler()
        // Set before sign-in, so the suggest dialogs schedule their 60 s wait on this clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val main = signedIn()

        // The other-app row shows while that app is missing and opens its store page
        val row = main.findViewById<View>(R.id.rlPopupInsta)
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.contains("id=com.analytics.followers"))

        // Closing the trial offer: 60 s later the analytics promo, with its four pages
        (ShadowDialog.getLatestDialog() as SuggestInstallDialog).onBackPressed()
        // 61 s passes the 60 s wait.
        clock.advanceTimeBy(61, TimeUnit.SECONDS)
        AppRun.settle()
        val promo = ShadowDialog.getLatestDialog() as AnalyticsPromoDialog
        assertTrue(promo.isShowing)
        assertEquals(4, (promo.findViewById<LoopingViewPager>(R.id.viewpager).adapter as InfinitePagerAdapter<*>).listCount)
        assertTrue(AppRun.texts(promo.window!!.decorView).contains("Track who blocked you"))
        promo.findViewById<View>(R.id.btnGetItNow).performClick()
        assertFalse(promo.isShowing)
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.contains("id=com.analytics.followers"))

        // 60 s after the promo closed: the remove-ads suggestion, whose button opens the offer
        clock.advanceTimeBy(61, TimeUnit.SECONDS)
        AppRun.settle()
        val removeAds = ShadowDialog.getLatestDialog() as RemoveAdsDialog
        assertTrue(removeAds.isShowing)
        removeAds.findViewById<View>(R.id.btnGetItNow).performClick()
        assertFalse(removeAds.isShowing)
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer is ProDialog && offer.isShowing)

        // With the other app installed the row hides
        shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = "com.analytics.followers" })
        // A new MainActivity is checked once the package is installed.
        val again = AppRun.open(MainActivity::class.java)
        assertEquals(View.GONE, again.findViewById<View>(R.id.rlPopupInsta).visibility)
    }

    /**
     * Starts the app against a graph of its own (pro_user, followed by one user), signs in and
     * waits until the first sync has ended.
     */
    private fun signedIn(): MainActivity {
        val main = AppRun.signedIn(SocialGraph().apply {
            addUser(3001, "pro_user", "Pro User", password = "pro-pass")
            addUser(3002, "anna_lake", "Anna Lake")
            follow(3002, 3001)
        })
        // The count reads "1" only after the first sync brings anna_lake.
        assertTrue(AppRun.idleUntil { main.findViewById<TextView>(R.id.txtNumberFollower).text == "1" })
        return main
    }

    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    /** The drawer's last account row, the one that adds an account. */
    private fun addAccountRow(main: MainActivity): View {
        val list = main.findViewById<RecyclerView>(R.id.rclUser)
        // The last adapter position; the !! fails if that row is not laid out.
        return list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView
    }
}
