/*
 * Shows a follower list from FollowerViewModel in a RecyclerView, with a count label and a search
 * box that filters it. setupViews sets up LiveData observers: counts go to the label, paged lists
 * go through PagedListObserver to one UserAdapter, profile events open a UserDetailSheet, and
 * error strings open a dialog. Every edit of the search field sends a pattern to the view model
 * and shows or hides the clear-text button. Leaving by the back button or system back shows the
 * exit interstitial and loads the next one.
 */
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
import unnamed.ProfileClickEvent
import unnamed.FollowerViewModel
import unnamed.UserAdapter
import unnamed.UserDetailSheet

class FollowerActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.a3
    }

    override fun setupViews() {
        // Glide puts each icon drawable into its ImageView.
        com.bumptech.glide.Glide.with(this).load(R.drawable.ef).into(findViewById<ImageView>(R.id.btnBack))
        com.bumptech.glide.Glide.with(this).load(R.drawable.bd).into(findViewById<ImageView>(R.id.btn3Dot))
        com.bumptech.glide.Glide.with(this).load(R.drawable.eu)
            .into(findViewById<ImageView>(R.id.btnNotification))
        com.bumptech.glide.Glide.with(this).load(R.drawable.bg).into(findViewById<ImageView>(R.id.imgNotification))
        com.bumptech.glide.Glide.with(this).load(R.drawable.eh).into(findViewById<ImageView>(R.id.btnClearText))
        com.bumptech.glide.Glide.with(this).load(R.drawable.ey).into(findViewById<ImageView>(R.id.btnSearch))

        val name = findViewById<TextView>(R.id.txtNameTagMain)
        name.text = getString(R.string.bc)

        // The exit interstitial is loaded on open, and exitFollowers shows it and loads it again.
        AdManager.loadAd(this, "_it_follow_exit")

        // ViewModelProvider scopes the view model to this activity, so it keeps its data across
        // configuration changes.
        val viewModel = ViewModelProvider(this).get(FollowerViewModel::class.java)

        viewModel.countFollower.observe(this, object : Observer<Int> {
            override fun onChanged(count: Int?) {
                val followPeopleBack = findViewById<TextView>(R.id.txtNbFollowYouBack)
                // A null count is shown as "0 People".
                followPeopleBack.text = "${count ?: 0} People"
            }
        })

        // This single adapter gets pages from the observer below and is attached to the
        // RecyclerView at the end of this method.
        val adapter = UserAdapter()

        viewModel.followerList.observe(this, PagedListObserver(adapter))

        viewModel.userDialogDetail.observe(this, object : Observer<ProfileClickEvent> {
            override fun onChanged(event: ProfileClickEvent?) {
                // Open user dialog
                val sheet = UserDetailSheet.newInstance(
                    event!!.userId,
                    event.fullName,
                    event.userName,
                    event.profilePicUrl
                )
                // The sheet is shown with an empty fragment tag.
                sheet.show(supportFragmentManager, "")
            }
        })

        viewModel.stateFollow.observe(this, object : Observer<String> {
            override fun onChanged(errorMessage: String?) {
                // Each new value of stateFollow opens an error dialog with that message.
                AppHelper.showErrorDialog(this@FollowerActivity, errorMessage)
            }
        })

        val searchEditText = findViewById<EditText>(R.id.edtSearch)

        // Detect text change
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Wraps the text in percent signs, so typing "ann" sends "%ann%" and clearing the
                // field sends "%%".
                viewModel.search("%${s}%")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is visible only while the field has text, and the visibility is
                // changed only when it differs from the current state.
                if (s.toString().isNotEmpty()) {
                    val btnClearText = findViewById<ImageView>(R.id.btnClearText)
                    if (btnClearText.visibility == View.INVISIBLE) {
                        findViewById<ImageView>(R.id.btnClearText).visibility = View.VISIBLE
                    }
                } else {
                    val btnClearText = findViewById<ImageView>(R.id.btnClearText)
                    if (btnClearText.visibility == View.VISIBLE) {
                        findViewById<ImageView>(R.id.btnClearText).visibility = View.INVISIBLE
                    }
                }
            }
        })

        // Execute search functionality
        viewModel.search("")

        // setHasFixedSize tells the RecyclerView that item changes do not resize it, and the
        // helper call turns off change animations.
        findViewById<RecyclerView>(R.id.rclFollowing).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rclFollowing).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rclFollowing).adapter = adapter
        AppHelper.disableChangeAnimations(findViewById<RecyclerView>(R.id.rclFollowing))
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the screen, so the notification dot reflects state changed
        // elsewhere, such as after NotificationActivity.
        AppHelper.applyNotificationVisibility(findViewById(R.id.imgNotification))
    }

    override fun setupListeners() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                // finish() comes first, so the ad is shown while the activity is closing.
                exitFollowers()
            }
        })

        findViewById<ImageView>(R.id.btnSearch).setOnClickListener {
            // The clear button is invisible only while the field is empty, so search opens only
            // from that state.
            if (findViewById<ImageView>(R.id.btnClearText).visibility == View.INVISIBLE) {
                openSearch()
            }
        }

        // Clear text listener
        findViewById<ImageView>(R.id.btnClearText).setOnClickListener {
            // Setting empty text fires the TextWatcher, which searches again with "%%" and hides
            // the clear button.
            findViewById<EditText>(R.id.edtSearch).setText("")
        }

        // Notification listener
        findViewById<ImageView>(R.id.btnNotification).setOnClickListener(View.OnClickListener {
            val imgNotification = findViewById<ImageView>(R.id.imgNotification)
            imgNotification.visibility = (View.INVISIBLE)
            // Stores false under "status_notification" in Hawk right after hiding the dot.
            Hawk.put("status_notification", false)
            navigateTo(NotificationActivity::class.java)
        })

        findViewById<EditText>(R.id.edtSearch).setOnEditorActionListener { v, actionId, event ->
            if (event != null || actionId == EditorInfo.IME_ACTION_DONE) {
                closeSearch()
            }
            false
        }
    }

    private fun openSearch() {
        // Puts the search field in the place of the count label and the search button, then
        // focuses it so the keyboard can open on it.
        findViewById<EditText>(R.id.edtSearch).visibility = android.view.View.VISIBLE
        findViewById<TextView>(R.id.txtNbFollowYouBack).visibility = android.view.View.INVISIBLE
        findViewById<ImageView>(R.id.btnSearch).visibility = android.view.View.INVISIBLE
        findViewById<EditText>(R.id.edtSearch).requestFocus()
        showKeyboard()
    }

    private fun showKeyboard() {
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(findViewById<EditText>(R.id.edtSearch), InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(findViewById<EditText>(R.id.edtSearch).getWindowToken(), 0)
    }

    private fun closeSearch() {
        // Hide clear text button
        findViewById<ImageView>(R.id.btnClearText).visibility = android.view.View.INVISIBLE
        // Reverses openSearch, but the text is kept, so the list stays filtered by the last
        // search.
        findViewById<EditText>(R.id.edtSearch).visibility = android.view.View.INVISIBLE
        findViewById<TextView>(R.id.txtNbFollowYouBack).visibility = android.view.View.VISIBLE
        findViewById<ImageView>(R.id.btnSearch).visibility = android.view.View.VISIBLE
        hideKeyboard()
    }

    override fun onBackPressed() {
        // super.onBackPressed() closes the screen by default, and then the exit ad is shown.
        super.onBackPressed()
        exitFollowers()
    }

    private fun exitFollowers() {
        // After the ad is shown, the same placement is loaded again so the next exit has one
        // ready.
        AdManager.showAd(this, "_it_follow_exit")
        AdManager.loadAd(this, "_it_follow_exit")
    }
}
