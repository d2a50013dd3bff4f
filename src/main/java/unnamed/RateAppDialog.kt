/*
 * Shows a star-rating prompt whose submit button stays dimmed until a rating above zero is picked,
 * then sends low and high ratings down different paths. A rating of 3 or less opens a
 * FeedbackDialog that carries the rating, and this dialog closes once that one is on screen. A
 * higher rating sets the "check_rate_app" flag in Hawk and opens the app's store page. The "later"
 * button and the store path both leave through dismissOrFinish, which ends the attached activity's
 * task affinity when there is one.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.orhanobut.hawk.Hawk
import com.willy.ratingbar.ScaleRatingBar

class RateAppDialog(context: Context) : BaseDialog(context) {
    private var hostActivity: Activity? = null
    /**
     * Returns this same dialog, so the call can be chained after create. Without it, both close
     * paths only cancel the dialog and a sent feedback ends nothing.
     */
    fun withActivity(activity: Activity) = apply { this.hostActivity = activity }
    override fun initViews() {
        Glide.with(context).load(R.drawable.c8).into(findViewById<ImageView>(R.id.imgRate))
        resetRating()
    }

    private fun resetRating() {
        // The bar is looked up first, so a layout without it skips the reset. Otherwise the rating
        // is cleared and the submit button is dimmed to match a zero rating.
        if (findViewById<ScaleRatingBar>(R.id.rtRate) != null) {
            val bar = findViewById<ScaleRatingBar>(R.id.rtRate)
            bar.rating = 0f
            val view = findViewById<TextView>(R.id.btnSubmitRate)
            view.alpha = 0.5f
        }
    }

    override fun bindListeners() {
        findViewById<ScaleRatingBar>(R.id.rtRate).setOnRatingChangeListener { ratingBar, rating, fromUser ->
            if (rating > 0) {
                findViewById<TextView>(R.id.btnSubmitRate).alpha = 1F
                findViewById<TextView>(R.id.btnSubmitRate).isEnabled = true
            } else {
                findViewById<TextView>(R.id.btnSubmitRate).isEnabled = false
                findViewById<TextView>(R.id.btnSubmitRate).alpha = 0.5F
            }
        }
        findViewById<TextView>(R.id.btnLateRate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissOrFinish()
            }
        })
        findViewById<TextView>(R.id.btnSubmitRate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ratings are compared as floats, so 3.0 goes to feedback and 3.5 goes to the
                // store. toInt truncates, so a 2.5 rating reaches FeedbackDialog as type 2.
                if (findViewById<ScaleRatingBar>(R.id.rtRate).rating <= 3) {
                    val feedbackDialog = FeedbackDialog.create(context)
                            .setType(findViewById<ScaleRatingBar>(R.id.rtRate).rating.toInt())
                            .setCallback(object : FeedbackDialog.Callback {
                                override fun onFeedbackSent() {
                                    if (hostActivity != null && !hostActivity!!.isFinishing) {
                                        hostActivity!!.finishAffinity()
                                    }
                                }
                            })
                    // The feedback dialog is shown only while this dialog is still on screen.
                    if (isShowing) {
                        feedbackDialog.show()
                    }
                    // Handler() binds to the looper of the calling thread, here the click's main
                    // thread. The runnable re-posts itself every 10 ms until the feedback dialog
                    // reports showing.
                    var handler = Handler()
                    // Close this dialog once the feedback dialog is on screen
                    handler.post(object : Runnable {
                        override fun run() {
                            if (feedbackDialog.isShowing) {
                                this@RateAppDialog.cancel()
                                handler.removeCallbacks(this)
                            } else {
                                handler.postDelayed(this, 10)
                            }
                        }
                    })
                } else {
                    Hawk.put("check_rate_app", true)
                    // The address ends in context.packageName, so it names whatever package this
                    // build runs as.
                    AppHelper.openLink(context, "https://play.google.com/store/apps/details?id=" + context.packageName)
                    dismissOrFinish()
                }
            }
        })
    }

    private fun dismissOrFinish() {
        // finishAffinity finishes this activity and the ones below it in the task that share its
        // affinity. If no activity is attached, or it is already finishing, only the dialog is
        // cancelled.
        if (hostActivity != null && !hostActivity!!.isFinishing) {
            hostActivity!!.finishAffinity()
        } else {
            this@RateAppDialog.cancel()
        }
    }

    override fun getLayoutResId() = R.layout.aw

    companion object {
        fun create(context: Context) = RateAppDialog(context)
    }
}
