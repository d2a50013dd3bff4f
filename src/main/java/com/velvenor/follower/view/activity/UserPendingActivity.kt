package com.velvenor.follower.view.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velvenor.follower.R
import unnamed.AppHelper
import unnamed.BaseActivity
import unnamed.PendingUserAdapter
import unnamed.PendingViewModel
import unnamed.UserDetailDialog

/**
 * The follow requests waiting for this account's answer.
 */
class UserPendingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_user_pending
    }

    override fun setupViews() {
        Glide.with(this).load(R.drawable.ef).into(findViewById<ImageView>(R.id.btnBack))
        findViewById<TextView>(R.id.txtNameTagMain).text = getString(R.string.e2)

        val viewModel = ViewModelProvider(this).get(PendingViewModel::class.java)
        val adapter = PendingUserAdapter()

        // A null count shows as "0 People".
        viewModel.countUserPending.observe(this, Observer { count ->
            findViewById<TextView>(R.id.txtNbFollowYouBack).text = "${count ?: 0} People"
        })
        viewModel.pendingUsers.observe(this, Observer { adapter.submitList(it) })
        // A tapped request opens the dialog that can accept or ignore it.
        viewModel.userDialogDetail.observe(this, Observer { event ->
            UserDetailDialog.newInstance(event.userId, event.fullName, event.userName, event.profilePicUrl)
                .show(supportFragmentManager, "")
        })
        viewModel.stateFollow.observe(this, Observer { message ->
            AppHelper.showErrorDialog(this, message)
        })
        // Called after the observers are registered, so the first result reaches the adapter and
        // the count.
        viewModel.search("")

        val list = findViewById<RecyclerView>(R.id.rclFollowing)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        list.adapter = adapter
        AppHelper.disableChangeAnimations(list)
    }

    override fun setupListeners() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
    }
}
