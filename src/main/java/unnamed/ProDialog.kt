/*
 * A full-screen subscription offer dialog that is built entirely in its init block. It lays out
 * the screen, wires the buttons, starts a timer that unlocks skipping, and queries billing details
 * for the "follower_pro_yearly_trial" product. A six-page image carousel is padded after layout so
 * that each page is centered at 1.4 times the pager height. Continue reports to the Callback at
 * once, while skip and back both go through onBackPressed. That method reports onSkip and
 * dismisses only once canSkip is true, which happens five seconds after construction or when the
 * price query fails. A successful query fills the price line from a localized format string.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.android.billingclient.api.SkuDetails
import com.asksira.loopingviewpager.LoopingViewPager
import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.velvenor.follower.model.Suggest
import com.rd.PageIndicatorView

class ProDialog(context: Context, private val callBack: Callback) :
    AppCompatDialog(context, android.R.style.Theme_Light) {
    interface Callback {
        fun onSkip()
        fun onContinue()
    }

    /**
     * This is false until the 5-second timer fires or the price query errors; while it is false,
     * back presses and the skip button do nothing.
     */
    private var canSkip = false
    /**
     * This is filled in setupViews, which init runs before querySkuDetails, so the format is
     * already set when the price callback arrives.
     */
    private var priceFormat = ""

    /**
     * Order matters here: requestWindowFeature must come before setContentView, and setContentView
     * must come before the setup calls because they look up views in layout cg.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(R.layout.cg)
        setupViews()
        setupButtons()
        scheduleSkipButton()
        querySkuDetails()
    }

    private fun setupViews() {
        Glide.with(context).load(R.drawable.ar).into(findViewById<ImageView>(R.id.bgSubPro))

        Glide.with(context).load(R.drawable.bo).into(findViewById<ImageView>(R.id.imgPremium2))
        Glide.with(context).load(R.drawable.db).into(findViewById<ImageView>(R.id.imgRemoveAds))
        Glide.with(context).load(R.drawable.e0).into(findViewById<ImageView>(R.id.imgUnFollow))
        Glide.with(context).load(R.drawable.ah).into(findViewById<ImageView>(R.id.imgAddMultiple))
        Glide.with(context).load(R.drawable.e1).into(findViewById<ImageView>(R.id.imgUnlimited))
        Glide.with(context).load(R.drawable.dz).into(findViewById<ImageView>(R.id.imgUnLimit))
        Glide.with(context).load(R.drawable.e2).into(findViewById<ImageView>(R.id.imgUnlock))

        priceFormat = context.getString(R.string.dm)

        val suggests: ArrayList<Suggest> = ArrayList()
        suggests.add(Suggest("", R.drawable.c_))
        suggests.add(Suggest("", R.drawable.ca))
        suggests.add(Suggest("", R.drawable.cb))
        suggests.add(Suggest("", R.drawable.cc))
        suggests.add(Suggest("", R.drawable.cd))
        suggests.add(Suggest("", R.drawable.ce))

        val suggestsAdapter = SuggestImageAdapter(context, suggests, true)
        findViewById<LoopingViewPager>(R.id.viewpager).setAdapter(suggestsAdapter)
        findViewById<LoopingViewPager>(R.id.viewpager).setOnIndicatorProgress { i, v ->
            findViewById<PageIndicatorView>(R.id.pageIndicatorView).setSelection(i)
        }
        // Six dots, matching the six images in suggests above.
        findViewById<PageIndicatorView>(R.id.pageIndicatorView).setCount(6)

        // Pages are 1.4x as wide as the pager is high; pad the pager to center them
        findViewById<LoopingViewPager>(R.id.viewpager).post(object : Runnable {
            override fun run() {
                findViewById<LoopingViewPager>(R.id.viewpager).setClipToPadding(false)
                // For example, a height of 500 px gives scaleWidth 700. In a pager 1000 px wide,
                // the padding becomes (1000-700)/2 = 150 on each side. If the pager is only 600 px
                // wide, 700 is not smaller, so the 24 dp default is kept.
                val scaleWidth = (findViewById<LoopingViewPager>(R.id.viewpager).getHeight() * 1.4f).toInt()
                var padding = AppHelper.dpToPx(24f, context).toInt()
                if (scaleWidth < findViewById<LoopingViewPager>(R.id.viewpager).getWidth()) {
                    padding = (findViewById<LoopingViewPager>(R.id.viewpager).getWidth() - scaleWidth) / 2
                }
                findViewById<LoopingViewPager>(R.id.viewpager).setPadding(padding, 0, padding, 0)
                findViewById<LoopingViewPager>(R.id.viewpager).setPageMargin(0)
            }
        })
    }

    private fun setupButtons() {
        findViewById<View>(R.id.btnContinueToTrial)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This does not dismiss the dialog; what happens next is left to the callback.
                    callBack.onContinue()
                }
            })
        findViewById<TextView>(R.id.btnSkip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Routed through onBackPressed, so the skip button obeys the same canSkip gate as
                // the back key.
                onBackPressed()
            }
        })
    }

    // Skipping becomes possible after 5 seconds
    private fun scheduleSkipButton() {
        // A Handler created with no looper argument binds to the looper of the thread that builds
        // the dialog, so run() executes on that thread.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                findViewById<TextView>(R.id.btnSkip).visibility = View.VISIBLE
                canSkip = true
            }
        }, 5000)
    }

    private fun querySkuDetails() {
        NetworkUtils.querySkuDetails(context, listOf("follower_pro_yearly_trial"),
            object : SkuDetailsCallback {
                // On failure the user can leave at once instead of waiting for the timer.
                override fun onError() {
                    findViewById<TextView>(R.id.btnSkip).visibility = View.VISIBLE
                    canSkip = true
                    AnalyticsHelper.logEvent(context, "offer_query_failed", null as String?)
                }

                override fun onSkuDetails(map: HashMap<String, SkuDetails>) {
                    val skuDetails = map["follower_pro_yearly_trial"]
                    // A missing product is only logged; skipping stays on the timer and the price
                    // text keeps its layout value.
                    if (skuDetails == null) {
                        AnalyticsHelper.logEvent(context, "offer_query_sku_not_found", null as String?)
                        return
                    }
                    AnalyticsHelper.logEvent(context, "offer_query_success", null as String?)
                    // The format string receives the price as its first argument and the currency
                    // code as its second.
                    findViewById<TextView>(R.id.tv_price_info).setText(
                        String.format(
                            priceFormat,
                            NetworkUtils.getPrice(skuDetails),
                            NetworkUtils.getCurrencyCode(skuDetails)
                        )
                    )
                }
            })
    }

    // AppCompatDialog marks findViewById nullable; every view looked up here is in layout cg.
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun show() {
        super.show()
        // Posted after super.show(), so subscribers are told once the dialog is on screen.
        EventBus.getBus().onNext(DialogEvent("dialog_is_showing"));
    }

    override fun onBackPressed() {
        // Neither the back key nor the skip button can close the offer before the timer fires,
        // unless the query fails first.
        if (canSkip) {
            callBack.onSkip()
            dismiss()
        }
    }
}
