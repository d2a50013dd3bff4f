/*
 * Stand-in for LoopingViewPager of com.asksira.android:loopingviewpager, which no registry here
 * serves: a ViewPager that, over the app's InfinitePagerAdapter, turns past either end, reports
 * the list position of the page to setOnIndicatorProgress, and turns the pages on its own between
 * resumeAutoScroll() and pauseAutoScroll(). Only the members the app calls.
 */
package com.asksira.loopingviewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import unnamed.InfinitePagerAdapter

class LoopingViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var onIndicatorProgress: ((Int, Float) -> Unit)? = null

    private val autoScroll = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 1) setCurrentItem((currentItem + 1) % count, true)
            postDelayed(this, AUTO_SCROLL_MS)
        }
    }

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val listPosition = (adapter as? InfinitePagerAdapter<*>)?.getListPosition(position) ?: position
                onIndicatorProgress?.invoke(listPosition, positionOffset)
            }

            override fun onPageScrollStateChanged(state: Int) {
                val looping = adapter as? InfinitePagerAdapter<*> ?: return
                if (state != SCROLL_STATE_IDLE || !looping.isLooping) return
                if (currentItem == 0) setCurrentItem(looping.count - 2, false)
                else if (currentItem == looping.count - 1) setCurrentItem(1, false)
            }
        })
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        if ((adapter as? InfinitePagerAdapter<*>)?.isLooping == true) setCurrentItem(1, false)
    }

    fun setOnIndicatorProgress(listener: (Int, Float) -> Unit) {
        onIndicatorProgress = listener
    }

    fun resumeAutoScroll() {
        pauseAutoScroll()
        postDelayed(autoScroll, AUTO_SCROLL_MS)
    }

    fun pauseAutoScroll() {
        removeCallbacks(autoScroll)
    }

    private companion object {
        const val AUTO_SCROLL_MS = 3000L
    }
}
