/*
 * A promotional dialog for analytics features. It logs that it was shown, loads two images and
 * runs a looping pager of four captioned slides whose current page drives a page indicator. The
 * "get it now" button logs a click, opens the referral page through AppHelper and cancels, while
 * "later" only cancels. Pager auto-scroll is resumed in show and paused in dismiss, and each
 * dismiss posts a "dialog_suggest_remove_ads" event on the EventBus before the dialog closes.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.asksira.loopingviewpager.LoopingViewPager
import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.velvenor.follower.model.Suggest
import com.rd.PageIndicatorView

class AnalyticsPromoDialog(context: Context) : BaseDialog(context) {

    override fun initViews() {
        AnalyticsHelper.logEvent(context, "dialog_analytic_showed", null as Bundle?)
        // Taps outside the dialog do not close it, so the user has to use one of the buttons.
        setCanceledOnTouchOutside(false)

        Glide.with(context).load(R.drawable.bc).into(findViewById<ImageView>(R.id.imgAppAnalytic))
        Glide.with(context).load(R.drawable.bf).into(findViewById<ImageView>(R.id.imgAds))

        // There are four slides, and setCount(4) below must match this list's size or the
        // indicator shows the wrong number of dots.
        val titles: ArrayList<Suggest> = ArrayList()
        titles.add(Suggest("Track who blocked you", R.drawable.cf))
        titles.add(Suggest("Track your best posts", R.drawable.cg))
        titles.add(Suggest("Track who like you the most", R.drawable.ch))
        titles.add(Suggest("And more analytics", R.drawable.ci))

        val titlesAdapter = SuggestTitleAdapter(context, titles, true)
        findViewById<LoopingViewPager>(R.id.viewpager).setAdapter(titlesAdapter)
        // The callback's first argument is the page index, which is passed to the indicator; the
        // second is unused.
        findViewById<LoopingViewPager>(R.id.viewpager).setOnIndicatorProgress { i, v ->
            findViewById<PageIndicatorView>(R.id.pageIndicatorView).setSelection(i)
        }
        findViewById<PageIndicatorView>(R.id.pageIndicatorView).setCount(4)
    }

    override fun bindListeners() {
        findViewById<TextView>(R.id.btnGetItNow)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AnalyticsHelper.logEvent(context, "dialog_analytic_click_next", null as Bundle?)
                    AppHelper.openReferralPage(context)
                    // Cancelling goes through dismiss, so the close event is posted on this path
                    // as well.
                    cancel()
                }
            })
        findViewById<TextView>(R.id.btnLater).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancel()
            }
        })
    }

    override fun show() {
        super.show()
        // Called after super.show() so the pager is attached before this runs; pauseAutoScroll() in
        // dismiss is its counterpart.
        findViewById<LoopingViewPager>(R.id.viewpager).resumeAutoScroll()
    }

    override fun dismiss() {
        // Posted before super.dismiss(), so bus subscribers hear of the close on every path that
        // ends in dismiss, including cancel() from either button.
        EventBus.getBus().onNext(DialogEvent("dialog_suggest_remove_ads"));
        super.dismiss()
        findViewById<LoopingViewPager>(R.id.viewpager).pauseAutoScroll()
    }

    override fun getLayoutResId(): Int {
        return R.layout.ci
    }

}
