/*
 * Startup and sign-in screen: it fades in the logo, shows the start ad and decides whether to go
 * straight to MainActivity or to show the sign-in buttons. Two flags gate that decision:
 * loginInitiated, set by the intent-dependent branch in setupViews, and startupCompleted, set by
 * the start ad's callback. continueLogin proceeds only once both are true, whichever comes second.
 * Signing in runs LoginWithWebViewActivity for a result, and a successful result opens
 * MainActivity. Values stored through Hawk, namely the current user id and name and the
 * add-account flags, steer each branch.
 */
package com.velvenor.follower.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.velvenor.follower.database.UserRoomDB
import com.orhanobut.hawk.Hawk

import unnamed.AccountSwitchViewModel
import unnamed.AdManager
import unnamed.AnalyticsHelper
import unnamed.AppHelper
import unnamed.BaseActivity
import unnamed.FeedbackSender

class LoginActivity : BaseActivity() {
    /**
     * Set by whichever intent branch runs. Together with startupCompleted it gates continueLogin.
     */
    private var loginInitiated: Boolean = false
    /**
     * Set only in the start ad's callback.
     */
    private var startupCompleted = false

    override fun getLayoutId(): Int {
        return R.layout.a4
    }

    override fun setupViews() {
        Glide.with(this).load(R.drawable.c7).into(findViewById<ImageView>(R.id.imgLogo))
        // The animator starts without an explicit start call: the logo fades to full opacity over
        // 1000 ms after a 50 ms delay.
        val animate = findViewById<ImageView>(R.id.imgLogo).animate()
        animate.interpolator = LinearInterpolator()
        animate.alpha(1f)
        animate.duration = 1000
        animate.startDelay = 50

        val viewModel =
            ViewModelProvider(this).get(AccountSwitchViewModel::class.java)
        // Captured by the callback below, which reads the value current at the time it runs
        var userId = Hawk.get<Number>("id_user_current", 0L).toLong()
        // When true, continueLogin shows the sign-in options even if a user id is stored.
        val isAddAccount = Hawk.get("add_account", false)

        // If this callback fires before a branch below sets loginInitiated, its continueLogin call
        // returns early and the branch's later call proceeds. In the other order, the branch's
        // call returns and this one proceeds.
        AdManager.showAd(this, "_it_start", Runnable {
            startupCompleted = true
            continueLogin(isAddAccount, userId)
        })

        if (intent.getBooleanExtra("is_login_again", false)) {
            // A re-login is handled first
            loginInitiated = true
            userId = 0L
            continueLogin(isAddAccount, userId)
        } else if (intent.getBooleanExtra("go_to_login", false)) {
            Log.d("Logout=", "Logout with no user continue")
            loginInitiated = true
            userId = 0L
            // Clears the stored current user and releases the database instance, so the sign-in
            // options appear with no account selected.
            Hawk.put("id_user_current", 0L)
            Hawk.put("username_user_current", "")
            UserRoomDB.releaseInstance()
            continueLogin(isAddAccount, userId)
        } else {
            // The normal sign-in flow
            viewModel.stateLogin.observe(this) {
                // Only true proceeds. A false or null value leaves the screen waiting with no
                // buttons shown.
                if (it == true) {
                    loginInitiated = true
                    continueLogin(isAddAccount, userId)
                }
            }
            viewModel.switchAccount(userId)
        }
    }

    private fun continueLogin(isAddAccount: Boolean, userId: Long) {
        // Returns until both flags are set, so the first of the two callers does nothing.
        if (!loginInitiated || !startupCompleted) return

        // Example: with add_account false, userId 42 opens MainActivity, while userId 0 shows the
        // sign-in buttons. With add_account true, the buttons show whatever the id.
        if (isAddAccount) {
            showSignInOptions()
        } else if (userId != 0L) {
            navigateTo(MainActivity::class.java)
            AdManager.showAd(this, "_it_start")
            AdManager.loadAd(this, "_it_start")
            finish()
        } else {
            showSignInOptions()
        }
    }

    private fun showSignInOptions() {
        // Resets the flag before the destroyed check, so it is cleared even when the screen is
        // already closing.
        Hawk.put("add_account", false)
        if (isDestroyed || isFinishing) return
        findViewById<LinearLayout>(R.id.btnConnectInstagram).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.btnConnectFb).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.containerPolicy).visibility = View.VISIBLE
        Glide.with(this).load(R.drawable.ej)
            .into(findViewById<ImageView>(R.id.imgFb))
        Glide.with(this).load(R.drawable.bh)
            .into(findViewById<ImageView>(R.id.imgInsta))
        findViewById<LinearLayout>(R.id.btnConnectFb).setOnClickListener {
            startWebViewLogin()
        }
        findViewById<LinearLayout>(R.id.btnConnectInstagram).setOnClickListener {
            startWebViewLogin()
        }
        findViewById<TextView>(R.id.btnPolicy).setOnClickListener {
            val policyUrl = FeedbackSender.getPolicyUrl(this)
            AppHelper.openLink(this, policyUrl)
        }
    }

    private fun startWebViewLogin() {
        AnalyticsHelper.logEvent(this, "login_click", null as Bundle?)
        // Request code 99 is matched in onActivityResult, and the is_login_again extra is
        // forwarded unchanged.
        startActivityForResult(Intent(this, LoginWithWebViewActivity::class.java)
            .putExtra("is_login_again", intent.getBooleanExtra("is_login_again", false)), 99)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The account is stored: the main screen opens and syncs it, again after a re-login.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            startActivity(Intent(this, MainActivity::class.java)
                .putExtra("is_login_again", intent.getBooleanExtra("is_login_again", false)))
            finish()
        }
    }

    override fun onBackPressed() {
        // If add_account_one is set, back returns to MainActivity instead of leaving. The flag is
        // cleared in both cases afterwards.
        val returnToMain = Hawk.get("add_account_one", false)
        if (returnToMain) {
            navigateTo(MainActivity::class.java)
            finish()
        } else {
            super.onBackPressed()
        }
        Hawk.put("add_account_one", false)
    }

    override fun setupListeners() {}

    companion object
}
