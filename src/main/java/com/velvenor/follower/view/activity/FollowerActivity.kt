package com.velvenor.follower.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvenor.follower.R
import com.orhanobut.hawk.Hawk
import unnamed.AdManager
import unnamed.AppHelper
import unnamed.BaseActivity
import unnamed.BusUserDialog
import unnamed.FollowerViewModel
import unnamed.UserAdapter
import unnamed.UserDetailSheet
import unnamed.ViewIds

class FollowerActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.a3
    }

    /**
     * The listeners wired in setupListeners expect every view looked up here to exist in the
     * layout.
     */
    override fun setupViews() {
        com.bumptech.glide.Glide.with(this).load(R.drawable.ef).into(findViewById<ImageView>(ViewIds.btnBack))
        com.bumptech.glide.Glide.with(this).load(R.drawable.bd).into(findViewById<ImageView>(ViewIds.btn3Dot))
        com.bumptech.glide.Glide.with(this).load(R.drawable.eu)
            .into(findViewById<ImageView>(ViewIds.btnNotification))
        com.bumptech.glide.Glide.with(this).load(R.drawable.bg).into(findViewById<ImageView>(ViewIds.imgNotification))
        com.bumptech.glide.Glide.with(this).load(R.drawable.eh).into(findViewById<ImageView>(ViewIds.btnClearText))
        com.bumptech.glide.Glide.with(this).load(R.drawable.ey).into(findViewById<ImageView>(ViewIds.btnSearch))

        val name = findViewById<TextView>(ViewIds.txtNameTagMain)
        name.text = getString(R.string.bc)

        val context = this

        // The exit event is logged on open, and exitFollowers clears and logs it again.
        AdManager.logEvent(context, "_it_follow_exit")

        val viewModel = ViewModelProvider(this).get(FollowerViewModel::class.java)

        viewModel.countFollower.observe(this, object : Observer<Int> {
            override fun onChanged(count: Int?) {
                val followPeopleBack = findViewById<TextView>(ViewIds.txtNbFollowYouBack)
                // A null count is shown as "0 People".
                followPeopleBack.text = "${count ?: 0} People"
            }
        })

        val adapter = UserAdapter()

        // The adapter is attached to the RecyclerView only at the end of this method, but it is
        // created here so the observer and the list share one instance.
        viewModel.followerList.observe(this, PagedListObserver(adapter))

        viewModel.userDialogDetail.observe(this, object : Observer<BusUserDialog> {
            override fun onChanged(event: BusUserDialog?) {
                // Open user dialog
                val sheet = UserDetailSheet.newInstance(
                    event!!.userId,
                    event.fullName,
                    event.userName,
                    event.profilePicUrl
                )
                // The empty tag means this sheet cannot be found again by tag.
                sheet.show(supportFragmentManager, "")
            }
        })

        viewModel.stateFollow.observe(this, object : Observer<String> {
            override fun onChanged(errorMessage: String?) {
                AppHelper.showErrorDialog(this@FollowerActivity, errorMessage)
            }
        })

        val searchEditText = findViewById<EditText>(ViewIds.edtSearch)

        // Detect text change
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Wrapping in % builds a substring LIKE pattern, so "ab" becomes "%ab%". An empty
                // field gives "%%", which matches every name.
                viewModel.search("%${s}%")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is visible only while the field holds text, and openSearch is
                // gated on that.
                if (s.toString().isNotEmpty()) {
                    val btnClearText = findViewById<ImageView>(ViewIds.btnClearText)
                    if (btnClearText.visibility == View.INVISIBLE) {
                        findViewById<ImageView>(ViewIds.btnClearText).visibility = View.VISIBLE
                    }
                } else {
                    val btnClearText = findViewById<ImageView>(ViewIds.btnClearText)
                    if (btnClearText.visibility == View.VISIBLE) {
                        findViewById<ImageView>(ViewIds.btnClearText).visibility = View.INVISIBLE
                    }
                }
            }
        })

        // Execute search functionality
        viewModel.search("")

        // Fixed size is set because the item count does not change the RecyclerView's own size.
        findViewById<RecyclerView>(ViewIds.rclFollowing).setHasFixedSize(true)
        findViewById<RecyclerView>(ViewIds.rclFollowing).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rclFollowing).adapter = adapter
        AppHelper.disableChangeAnimations(findViewById<RecyclerView>(ViewIds.rclFollowing))
    }

    override fun onResume() {
        super.onResume()

        AppHelper.applyNotificationVisibility(findViewById(ViewIds.imgNotification))
    }

    override fun setupListeners() {
        // finish runs first, but exitFollowers still runs because finish only schedules the close.
        findViewById<ImageView>(ViewIds.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                exitFollowers()
            }
        })

        findViewById<ImageView>(ViewIds.btnSearch).setOnClickListener {
            // Search opens only when the clear button is hidden, so taps while text is shown do
            // nothing.
            if (findViewById<ImageView>(ViewIds.btnClearText).visibility == View.INVISIBLE) {
                openSearch()
            }
        }

        // Clear text listener
        findViewById<ImageView>(ViewIds.btnClearText).setOnClickListener {
            findViewById<EditText>(ViewIds.edtSearch).setText("")
        }

        // Notification listener
        findViewById<ImageView>(ViewIds.btnNotification).setOnClickListener(View.OnClickListener {
            val imgNotification = findViewById<ImageView>(ViewIds.imgNotification)
            imgNotification.visibility = (View.INVISIBLE)
            // Stored false so the notification dot stays hidden until the flag is set again.
            Hawk.put("status_notification", false)
            navigateTo(NotificationActivity::class.java)
        })

        findViewById<EditText>(ViewIds.edtSearch).setOnEditorActionListener { v, actionId, event ->
            if (event != null || actionId == EditorInfo.IME_ACTION_DONE) {
                closeSearch()
            }
            false
        }
    }

    /**
     * Swaps the follower count for the search field in the same spot.
     */
    private fun openSearch() {
        findViewById<EditText>(ViewIds.edtSearch).visibility = android.view.View.VISIBLE
        findViewById<TextView>(ViewIds.txtNbFollowYouBack).visibility = android.view.View.INVISIBLE
        findViewById<ImageView>(ViewIds.btnSearch).visibility = android.view.View.INVISIBLE
        findViewById<EditText>(ViewIds.edtSearch).requestFocus()
        showKeyboard()
    }

    private fun showKeyboard() {
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(findViewById<EditText>(ViewIds.edtSearch), InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(findViewById<EditText>(ViewIds.edtSearch).getWindowToken(), 0)
    }

    /**
     * The search text is kept, so the filtered list stays in place after closing.
     */
    private fun closeSearch() {
        // Hide clear text button
        findViewById<ImageView>(ViewIds.btnClearText).visibility = android.view.View.INVISIBLE
        findViewById<EditText>(ViewIds.edtSearch).visibility = android.view.View.INVISIBLE
        findViewById<TextView>(ViewIds.txtNbFollowYouBack).visibility = android.view.View.VISIBLE
        findViewById<ImageView>(ViewIds.btnSearch).visibility = android.view.View.VISIBLE
        hideKeyboard()
    }

    /**
     * This path and the back button both end in exitFollowers, so the event is logged on either
     * way out.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exitFollowers()
    }

    private fun exitFollowers() {
        val context = this
        AdManager.clearEvent(context, "_it_follow_exit")
        AdManager.logEvent(context, "_it_follow_exit")
    }
}
