/*
 * An offer dialog that loads a fixed set of images and then asks billing for the
 * "follower_pro_yearly_trial" details, writing the formatted price into tvPriceInfo when they
 * arrive. Continue only notifies the Callback and leaves the dialog open. Back goes through
 * dismissWithEvent, which posts a "dialog_suggest_install" event on the EventBus before
 * dismissing. Taps outside the dialog do not close it.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.billingclient.api.SkuDetails
import com.bumptech.glide.Glide
import com.velvenor.follower.R

class SuggestInstallDialog(
    context: Context,
    private val callback: Callback
) : BaseDialog(context) {
    interface Callback {
        fun onContinue()
    }

    private var priceFormat = ""

    override fun initViews() {
        setCanceledOnTouchOutside(false)

        // The same drawable fills all six slots, v1 through v6.
        Glide.with(context).load(R.drawable.aq).into(findViewById<ImageView>(R.id.v1));
        Glide.with(context).load(R.drawable.aq).into(findViewById<ImageView>(R.id.v2));
        Glide.with(context).load(R.drawable.aq).into(findViewById<ImageView>(R.id.v3));
        Glide.with(context).load(R.drawable.aq).into(findViewById<ImageView>(R.id.v4));
        Glide.with(context).load(R.drawable.aq).into(findViewById<ImageView>(R.id.v5));
        Glide.with(context).load(R.drawable.aq).into(findViewById<ImageView>(R.id.v6));


        Glide.with(context).load(R.drawable.bx).into(findViewById<ImageView>(R.id.imgRemoveAds));
        Glide.with(context).load(R.drawable.c3).into(findViewById<ImageView>(R.id.imgUnFollow));
        Glide.with(context).load(R.drawable.bm).into(findViewById<ImageView>(R.id.imgAddMultiple));
        Glide
            .with(context)
            .load(R.drawable.c1)
            .into(findViewById<ImageView>(R.id.imgUnLimit));
        Glide.with(context)
            .load(R.drawable.c0)
            .into(findViewById<ImageView>(R.id.imgTrackNew));
        Glide.with(context)
            .load(R.drawable.c2)
            .into(findViewById<ImageView>(R.id.imgUnLock));

        // The format is read before queryPrice so the callback finds it already set.
        priceFormat = context.getString(R.string.dm)
        queryPrice()
    }

    private fun queryPrice() {
        NetworkUtils.querySkuDetails(context, listOf("follower_pro_yearly_trial"),
            object : SkuDetailsCallback {
                // A failed query is ignored, and the price text keeps its layout value.
                override fun onError() {

                }

                override fun onSkuDetails(map: HashMap<String, SkuDetails>) {
                    val skuDetails = map["follower_pro_yearly_trial"]
                    // A missing product also leaves the price text unchanged.
                    if (skuDetails == null) return
                    // The price fills the first format argument and the currency code the second.
                    findViewById<TextView>(R.id.tvPriceInfo).setText(
                        java.lang.String.format(
                            priceFormat,
                            NetworkUtils.getPrice(skuDetails),
                            NetworkUtils.getCurrencyCode(skuDetails)
                        )
                    )
                }
            })
    }

    override fun bindListeners() {
        findViewById<View>(R.id.btnContinueToTrial)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The dialog stays open; closing it is up to the callback or a later
                    // dismissWithEvent.
                    callback.onContinue()
                }
            })
    }

    override fun onBackPressed() {
        dismissWithEvent()
    }

    /**
     * The event is posted before dismiss, so subscribers hear of the close first. A plain
     * dismiss() call does not post it.
     */
    fun dismissWithEvent() {
        EventBus.getBus().onNext(DialogEvent("dialog_suggest_install"));
        dismiss()
    }

    override fun getLayoutResId(): Int {
        return R.layout.ch
    }

}
