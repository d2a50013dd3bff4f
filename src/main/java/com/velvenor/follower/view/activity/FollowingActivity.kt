/*
 * Shows the list of accounts the user follows, with a search box that filters it, and connects the
 * screen to FollowingViewModel. setupViews loads the icons, preloads an exit ad and attaches a
 * FollowingAdapter to the RecyclerView. setupListeners then subscribes to the view model's
 * LiveData, which pushes the count, the filtered list, user detail requests and error states into
 * the views. A TextWatcher sends each edit to the view model, while openSearch and closeSearch
 * swap the search box with the count label and show or hide the keyboard. Leaving with back shows
 * the exit ad and loads the next one.
 */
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
import unnamed.AnimationHelper
import unnamed.AppHelper
import unnamed.BaseActivity
import unnamed.FollowingViewModel
import unnamed.UnfollowConfirmDialog
import unnamed.FollowingAdapter
import unnamed.UserDetailSheet

class FollowingActivity : BaseActivity() {
    /**
     * Assigned in setupViews. The followingList observer in setupListeners calls submitList on it,
     * so it must be set before that observer delivers a list, or the lateinit access throws.
     */
    private lateinit var adapter: FollowingAdapter

    override fun getLayoutId(): Int {
        return R.layout.a3
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the notification badge each time the screen returns to the foreground, for
        // example after coming back from NotificationActivity.
        AppHelper.applyNotificationVisibility(findViewById(R.id.imgNotification))
    }

    override fun setupViews() {
        Glide.with(this).load(R.drawable.ef).into(findViewById<ImageView>(R.id.btnBack))
        Glide.with(this).load(R.drawable.bd).into(findViewById<ImageView>(R.id.btn3Dot))
        Glide.with(this).load(R.drawable.eu).into(findViewById<ImageView>(R.id.btnNotification))
        Glide.with(this).load(R.drawable.bg).into(findViewById<ImageView>(R.id.imgNotification))
        Glide.with(this).load(R.drawable.eh).into(findViewById<ImageView>(R.id.btnClearText))
        Glide.with(this).load(R.drawable.ey).into(findViewById<ImageView>(R.id.btnSearch))

        findViewById<TextView>(R.id.txtNameTagMain).text = getString(R.string.bd)

        // Preloads the exit ad so trackExit can show it when the user leaves with back.
        AdManager.loadAd(this, "_it_follow_exit")
        findViewById<RecyclerView>(R.id.rclFollowing).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rclFollowing).layoutManager =
            WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = FollowingAdapter(false)
        findViewById<RecyclerView>(R.id.rclFollowing).adapter = adapter
        AppHelper.disableChangeAnimations(findViewById(R.id.rclFollowing))
    }

    override fun setupListeners() {
        val viewModel = ViewModelProvider(this).get(FollowingViewModel::class.java)

        // Closes search on the Done action or on any key event from the keyboard, such as Enter.
        // Returning false leaves the event to the default handling as well.
        findViewById<EditText>(R.id.edtSearch).setOnEditorActionListener { _, actionId, event ->
            if (event != null || actionId == EditorInfo.IME_ACTION_DONE) {
                closeSearch()
            }
            false
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.btnSearch).setOnClickListener {
            // The clear button is visible only while the box holds text, so a tap while text is
            // present does not reopen search.
            if (findViewById<ImageView>(R.id.btnClearText).visibility == View.INVISIBLE) {
                openSearch()
            }
        }

        findViewById<ImageView>(R.id.btnClearText).setOnClickListener {
            // An empty box means the tap closes search. Otherwise it only empties the box, and
            // setText fires the TextWatcher below, which hides the clear button and re-runs the
            // search.
            if (findViewById<EditText>(R.id.edtSearch).text.isEmpty()) {
                closeSearch()
            } else {
                findViewById<EditText>(R.id.edtSearch).setText("")
            }
        }

        findViewById<ImageView>(R.id.btnNotification).setOnClickListener {
            // Hides the badge at once and stores status_notification as false before opening the
            // notifications screen.
            findViewById<ImageView>(R.id.imgNotification).visibility = View.INVISIBLE
            Hawk.put("status_notification", false)
            navigateTo(NotificationActivity::class.java)
        }

        viewModel.countFollowing.observe(this, Observer {
            // The count is shown with a fixed suffix, so 12 appears as "12 People".
            findViewById<TextView>(R.id.txtNbFollowYouBack).text = "$it People"
        })

        viewModel.followingList.observe(this, Observer {
            adapter.submitList(it)
        })

        viewModel.userDialogDetail.observe(this, Observer {
            // Each emission opens a new detail sheet for the selected user.
            UserDetailSheet.newInstance(it.userId, it.fullName, it.userName, it.profilePicUrl)
                .show(supportFragmentManager, "")
        })
        viewModel.stateFollow.observe(this, Observer {
            AppHelper.showErrorDialog(this, it)
        })

        // Loads the full list once with an empty query before the watcher is attached. Later
        // typing or setText goes through afterTextChanged instead.
        viewModel.search("")
        findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Wraps the text in percent signs on both sides: typing "ann" sends "%ann%", and
                // clearing the box sends "%%".
                viewModel.search("%$s%")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Nothing to do before the text changes
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the clear button on the first non-empty text and hides it when the text
                // becomes empty. The inner visibility checks skip updates that would change
                // nothing.
                if (s.toString().isNotEmpty()) {
                    if (findViewById<View>(R.id.btnClearText).visibility == View.INVISIBLE) {
                        findViewById<View>(R.id.btnClearText).visibility = View.VISIBLE
                    }
                } else {
                    if (findViewById<View>(R.id.btnClearText).visibility == View.VISIBLE) {
                        findViewById<View>(R.id.btnClearText).visibility = View.INVISIBLE
                    }
                }
            }
        })

        findViewById<View>(R.id.btn3Dot).setOnClickListener {
            // Opens the popup menu for the Following tab, anchored to the three-dot button.
            AnimationHelper.showPopupMenu(
                this, supportFragmentManager,
                findViewById(R.id.btn3Dot),
                UnfollowConfirmDialog.FollowTab.FOLLOWING
            )
        }
    }

    private fun openSearch() {
        findViewById<EditText>(R.id.edtSearch).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtNbFollowYouBack).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.btnSearch).visibility = View.INVISIBLE
        // The box is focused before showKeyboard so the soft input is shown for the search box.
        findViewById<EditText>(R.id.edtSearch).requestFocus()
        showKeyboard()
    }

    private fun showKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(findViewById(R.id.edtSearch), InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.edtSearch).windowToken, 0)
    }

    /**
     * Reverses openSearch and also hides the clear button. The typed text stays in the box, so the
     * list keeps its current filter.
     */
    private fun closeSearch() {
        findViewById<ImageView>(R.id.btnClearText).visibility = View.INVISIBLE
        findViewById<EditText>(R.id.edtSearch).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.txtNbFollowYouBack).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btnSearch).visibility = View.VISIBLE
        hideKeyboard()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling has started finishing the screen. It shows the
        // preloaded exit ad, then loads a fresh one for the next visit.
        trackExit()
    }

    private fun trackExit() {
        AdManager.showAd(this, "_it_follow_exit")
        AdManager.loadAd(this, "_it_follow_exit")
    }
}
