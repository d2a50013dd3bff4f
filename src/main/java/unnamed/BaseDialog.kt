/*
 * Template for the app's dialogs: onCreate sets the subclass layout and window animation, then
 * calls initViews before bindListeners, so views exist before listeners attach.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.velvenor.follower.R

abstract class BaseDialog(context: Context) : Dialog (context, R.style.n6) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())

        window!!.attributes.windowAnimations = R.style.fd

        initViews()
        bindListeners()
    }

    abstract fun getLayoutResId(): Int
    abstract fun initViews()
    abstract fun bindListeners()
}
