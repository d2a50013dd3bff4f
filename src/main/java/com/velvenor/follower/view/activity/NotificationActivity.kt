package com.velvenor.follower.view.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.velvenor.follower.R
import unnamed.AppHelper
import unnamed.BaseActivity
import unnamed.FollowActionViewModel
import unnamed.NewFollowerFragment
import unnamed.TabPagerAdapter
import unnamed.UnfollowerFragment
import unnamed.UserDetailSheet

/**
 * New followers and unfollowers since the earlier syncs, one tab each.
 */
class NotificationActivity : BaseActivity() {

    /**
     * Set in setupViews and read by the 3-dot listener, so a tap before setupViews ran would
     * throw.
     */
    private lateinit var viewModel: FollowActionViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_notification
    }

    override fun setupViews() {
        Glide.with(this).load(R.drawable.ef).into(findViewById<ImageView>(R.id.btnBack))
        Glide.with(this).load(R.drawable.bd).into(findViewById<ImageView>(R.id.btn3Dot))
        findViewById<TextView>(R.id.txtNameTagMain).text = getString(R.string.notifications)

        // Tabs follow the add order: new followers first, then unfollowers.
        val pagerAdapter = TabPagerAdapter(supportFragmentManager)
        pagerAdapter.addFragmentWithTitle(NewFollowerFragment.newInstance(), getString(R.string.new_followers))
        pagerAdapter.addFragmentWithTitle(UnfollowerFragment.newInstance(), getString(R.string.unfollowers))
        val viewPager = findViewById<ViewPager>(R.id.vpNotification)
        viewPager.adapter = pagerAdapter
        // Tab titles come from the adapter's page titles, so they are added with the fragments
        // above.
        findViewById<TabLayout>(R.id.tabLayoutNotification).setupWithViewPager(viewPager)

        // Activity-scoped: a fragment that asks this activity for FollowActionViewModel gets this
        // same instance, and its events reach the observers here.
        viewModel = ViewModelProvider(this).get(FollowActionViewModel::class.java)
        viewModel.userDialogDetail.observe(this, Observer { event ->
            UserDetailSheet.newInstance(event.userId, event.fullName, event.userName, event.profilePicUrl)
                .show(supportFragmentManager, "")
        })
        viewModel.state.observe(this, Observer { message ->
            AppHelper.showErrorDialog(this, message)
        })
    }

    override fun setupListeners() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.btn3Dot).setOnClickListener { viewModel.showMenu(it) }
    }
}
