/*
 * A dialog promoting ad removal. It logs that it was shown, loads one image, and hands the "get it
 * now" tap to the Callback before cancelling; "later" only cancels. A companion flag limits it to
 * a single showing per process across all instances.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velvenor.follower.R

class RemoveAdsDialog(context: Context, private val callBack: Callback) : BaseDialog(context) {
    companion object {
        /**
         * This flag is shared by every instance and is set in show but never reset here, so only
         * the first show call in the process displays anything.
         */
        private var shown = false
    }

    interface Callback {
        fun onAction()
    }

    override fun initViews() {
        AnalyticsHelper.logEvent(context, "dialog_remove_ad_showed", null as Bundle?)
        setCanceledOnTouchOutside(false)

        Glide.with(context).load(R.drawable.c9).into(findViewById<ImageView>(R.id.imgRemoveAds))
    }

    override fun bindListeners() {
        findViewById<TextView>(R.id.btnGetItNow)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AnalyticsHelper.logEvent(context, "dialog_remove_ad_click_next", null as Bundle?)
                    // The callback runs before cancel, while the dialog is still showing.
                    callBack.onAction()
                    cancel()
                }
            })
        findViewById<TextView>(R.id.btnLater).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancel()
            }
        })
    }

    // Shown at most once per process
    override fun show() {
        if (shown) return
        // Set before super.show(), so a second call made while this one is in progress is already
        // refused.
        shown = true
        super.show()
    }

    override fun getLayoutResId(): Int {
        return R.layout.cf
    }

}
