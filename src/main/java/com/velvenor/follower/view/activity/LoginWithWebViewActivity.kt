package com.velvenor.follower.view.activity

import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import com.velvenor.follower.R
import com.velvenor.follower.model.User
import unnamed.AddAccountViewModel
import unnamed.BaseActivity
import unnamed.NetworkUtils
import unnamed.UserInfoCallback
import unnamed.UserInfoThread
import unnamed.getInstance

/**
 * The network's sign-in page. Once the page has left the session cookies, the signed-in user's
 * profile is loaded and stored as the current account; LoginActivity then opens the main screen.
 */
class LoginWithWebViewActivity : BaseActivity() {
    // Set while the profile loads, so later page loads don't start it again.
    private var isLoadingUser = false

    override fun getLayoutId(): Int {
        return R.layout.a5
    }

    override fun setupViews() {
        // A re-login replaces the logged-out account; any other sign-in adds one.
        val isFirstAccount = !intent.getBooleanExtra("is_login_again", false)
        val addAccountViewModel = ViewModelProvider(this).get(AddAccountViewModel::class.java)
        // Closing waits for stateLogin, so leaving the page earlier returns without RESULT_OK.
        addAccountViewModel.stateLogin.observe(this) {
            setResult(RESULT_OK)
            finish()
        }

        // The cookies of an account signed in before would sign that account in again.
        CookieManager.getInstance().removeAllCookies(null)
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Called for every page load during sign-in. No cookie for the base URL means
                // nothing to check yet.
                val cookie = CookieManager.getInstance().getCookie(NetworkUtils.baseUrl) ?: return
                // The profile load needs both a sessionid and a non-empty user id taken from the
                // cookie.
                if (isLoadingUser || !cookie.contains("sessionid=") || getInstance().extractUserId(cookie).isEmpty()) return
                isLoadingUser = true
                UserInfoThread(cookie, object : UserInfoCallback {
                    override fun onSuccess(currentUser: User) {
                        // The callback runs on UserInfoThread, so the ViewModel is touched only on
                        // the main thread.
                        runOnUiThread { addAccountViewModel.addAccount(currentUser, isFirstAccount) }
                    }

                    override fun onError() {
                        // Clearing the flag on the main thread lets the next page load try again.
                        runOnUiThread { isLoadingUser = false }
                    }
                }).start()
            }
        }
        // Loaded last, after the cookies are cleared and the client is set, so onPageFinished sees
        // the first page.
        webView.loadUrl(NetworkUtils.baseUrl + "accounts/login/")
    }

    override fun setupListeners() {}
}
