/*
 * A dialog that collects free text and passes it to FeedbackSender together with a numeric type.
 * The setters return the dialog itself, so calls can be chained after create() and before the
 * dialog is shown. Both buttons notify the optional callback first and then cancel the dialog; the
 * send button does nothing while the text is empty.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.velvenor.follower.R

import kotlinx.android.synthetic.main.`as`.*

class FeedbackDialog(context: Context) : BaseDialog(context) {
    private var callback: Callback? = null
    // Defaults to 5 unless setType is called, and is passed on to FeedbackSender.send unchanged.
    private var type = 5

    interface Callback {
        fun onFeedbackSent()
    }

    fun setType(type: Int): FeedbackDialog {
        this.type = type
        return this
    }

    fun setCallback(callback: FeedbackDialog.Callback): FeedbackDialog {
        this.callback = callback
        return this
    }

    override fun getLayoutResId(): Int {
        return R.layout.`as`
    }

    override fun initViews() {
        Glide.with(context).load(R.drawable.c6).into(imgFeedBack)
    }

    override fun bindListeners() {
        btnLaterFeedBack.setOnClickListener {
            if (callback != null) {
                callback!!.onFeedbackSent()
            }
            this.cancel()
        }
        btnSendFeedback.setOnClickListener { view: View ->
            val content: String =
                edtContentFeedBack.getText().toString()
            // Empty text leaves the dialog open: nothing is sent and the callback is not called.
            if (content.length == 0) return@setOnClickListener
            FeedbackSender.send(this.context, type, content)
            Toast.makeText(context, R.string.eh, Toast.LENGTH_SHORT).show()
            if (callback != null) {
                callback!!.onFeedbackSent()
            }
            this.cancel()
        }
    }

    companion object {
        fun create(context: Context): FeedbackDialog {
            return FeedbackDialog(context)
        }
    }
}
