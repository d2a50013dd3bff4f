package com.velvenor.follower.view.customview.xtablayout

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout

// The main screen's tab bar. MainActivity only needs setupWithViewPager and getTabAt(i)?.setIcon,
// which Material's TabLayout already has.
class XTabLayout(context: Context, attributeSet: AttributeSet) : TabLayout(context, attributeSet)
