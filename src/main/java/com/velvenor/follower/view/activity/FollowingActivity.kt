package com.velvenor.follower.view.activity

import android.content.Context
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
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.velvenor.follower.utils.WrapContentLinearLayoutManager
import com.orhanobut.hawk.Hawk

import unnamed.AdManager
import unnamed.AppHelper
import unnamed.BaseActivity
import unnamed.FollowingViewModel2
import unnamed.Ids
import unnamed.MoreMenu
import unnamed.UnfollowConfirmDialog
import unnamed.ViewAdapter
import unnamed.UserDetailSheet

class FollowingActivity : BaseActivity() {
    private lateinit var adapter: ViewAdapter

    override fun getLayoutId(): Int {
        return R.layout.a3
    }

    override fun onResume() {
        super.onResume()
        val imgNoti: ImageView = findViewById(Ids.imgNotification)
        AppHelper.applyNotificationVisibility(imgNoti)
    }

    override fun setupViews() {
        Glide.with(this).load(R.drawable.ef).into(findViewById<ImageView>(Ids.btnBack))
        Glide.with(this).load(R.drawable.bd).into(findViewById<ImageView>(Ids.btn3Dot))
        Glide.with(this).load(R.drawable.eu).into(findViewById<ImageView>(Ids.btnNotification))
        Glide.with(this).load(R.drawable.bg).into(findViewById<ImageView>(Ids.imgNotification))
        Glide.with(this).load(R.drawable.eh).into(findViewById<ImageView>(Ids.btnClearText))
        Glide.with(this).load(R.drawable.ey).into(findViewById<ImageView>(Ids.btnSearch))

        findViewById<TextView>(Ids.txtNameTagMain).text = getString(R.string.bd)

        AdManager.logEvent(this, "_it_follow_exit")
        findViewById<RecyclerView>(Ids.rclFollowing).setHasFixedSize(true)
        findViewById<RecyclerView>(Ids.rclFollowing).layoutManager =
            WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = ViewAdapter(false)
        findViewById<RecyclerView>(Ids.rclFollowing).adapter = adapter
        AppHelper.disableChangeAnimations(findViewById(Ids.rclFollowing))
    }

    override fun setupListeners() {
        val viewModel = ViewModelProvider(this).get(FollowingViewModel2::class.java)

        findViewById<EditText>(Ids.edtSearch).setOnEditorActionListener { _, actionId, event ->
            if (event != null || actionId == EditorInfo.IME_ACTION_DONE) {
                closeSearch()
            }
            false
        }

        findViewById<ImageView>(Ids.btnBack).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(Ids.btnSearch).setOnClickListener {
            // The clear button is visible only while search text is present, so a tap here while
            // it shows does nothing.
            if (findViewById<ImageView>(Ids.btnClearText).visibility == View.INVISIBLE) {
                openSearch()
            }
        }

        findViewById<ImageView>(Ids.btnClearText).setOnClickListener {
            // A first tap on an empty field closes search; with text, it only clears, and the
            // watcher then hides this button and reruns the search.
            if (findViewById<EditText>(Ids.edtSearch).text.isEmpty()) {
                closeSearch()
            } else {
                findViewById<EditText>(Ids.edtSearch).setText("")
            }
        }

        findViewById<ImageView>(Ids.btnNotification).setOnClickListener {
            findViewById<ImageView>(Ids.imgNotification).visibility = View.INVISIBLE
            // Cleared before navigating so the badge stays hidden when onResume reapplies the
            // stored visibility.
            Hawk.put("status_notification", false)
            navigateTo(NotificationActivity::class.java)
        }

        viewModel.countFollowing.observe(this, Observer {
            findViewById<TextView>(Ids.txtNbFollowYouBack).text = "$it People"
        })

        viewModel.followingList.observe(this, Observer {
            adapter.submitList(it)
        })

        viewModel.userDialogDetail.observe(this, Observer {
            val vt1 =
                UserDetailSheet.newInstance(it.userId, it.fullName, it.userName, it.profilePicUrl)
            vt1.show(supportFragmentManager, "")
        })
        viewModel.stateFollow.observe(this, Observer {
            AppHelper.showErrorDialog(this, it)
        })

        // Seeds the list with the unfiltered query before the watcher is attached, so the screen
        // is never empty on open.
        viewModel.search("")
        findViewById<EditText>(Ids.edtSearch).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Wrapped in % on both sides as a contains pattern; typing "ann" searches "%ann%",
                // and clearing the field sends "%%".
                viewModel.search("%$s%")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Không cần xử lý trước khi văn bản thay đổi
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Mirrors the field's emptiness onto the clear button; the visibility checks avoid
                // redundant sets.
                if (s.toString().isNotEmpty()) {
                    if (findViewById<View>(Ids.btnClearText).visibility == View.INVISIBLE) {
                        findViewById<View>(Ids.btnClearText).visibility = View.VISIBLE
                    }
                } else {
                    if (findViewById<View>(Ids.btnClearText).visibility == View.VISIBLE) {
                        findViewById<View>(Ids.btnClearText).visibility = View.INVISIBLE
                    }
                }
            }
        })

        findViewById<View>(Ids.btn3Dot).setOnClickListener {
            MoreMenu.show(
                this, supportFragmentManager,
                findViewById(Ids.btn3Dot),
                UnfollowConfirmDialog.FollowTab.FOLLOWING
            )
        }
    }

    private fun openSearch() {
        findViewById<EditText>(Ids.edtSearch).visibility = View.VISIBLE
        findViewById<TextView>(Ids.txtNbFollowYouBack).visibility = View.INVISIBLE
        findViewById<ImageView>(Ids.btnSearch).visibility = View.INVISIBLE
        findViewById<EditText>(Ids.edtSearch).requestFocus()
        showKeyboard()
    }

    private fun showKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(findViewById(Ids.edtSearch), InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(Ids.edtSearch).windowToken, 0)
    }

    private fun closeSearch() {
        // Hides the field without clearing its text, so the last filter stays applied to the list
        // after search closes.
        findViewById<ImageView>(Ids.btnClearText).visibility = View.INVISIBLE
        findViewById<EditText>(Ids.edtSearch).visibility = View.INVISIBLE
        findViewById<TextView>(Ids.txtNbFollowYouBack).visibility = View.VISIBLE
        findViewById<ImageView>(Ids.btnSearch).visibility = View.VISIBLE
        hideKeyboard()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so the activity is already finishing when the exit event is ended and
        // logged again.
        trackExit()
    }

    private fun trackExit() {
        AdManager.endEvent(this, "_it_follow_exit")
        AdManager.logEvent(this, "_it_follow_exit")
    }
}
