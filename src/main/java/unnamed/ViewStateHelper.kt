/*
 * Adds or removes a small spinner in a RelativeLayout row. The spinner is found by the fixed id
 * R.id.i5. addProgressBar removes any existing spinner first, so repeated calls replace the
 * spinner rather than stack copies.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.velvenor.follower.R

class ViewStateHelper {

    companion object {

        fun removeProgressBar(v: View) {
            // The cast throws ClassCastException if v is not a ViewGroup.
            val container = v as ViewGroup
            val progressBar = container.findViewById<ProgressBar>(R.id.i5)
            if (progressBar != null) {
                container.removeView(progressBar)
            }
        }

        fun addProgressBar(v: View, secondButtonId: Int, accentColorResId: Int) {
            removeProgressBar(v)
            // The 30 dp pixel value sets the spinner's width, height and right margin. With
            // ALIGN_END, the spinner sits one spinner-width left of the second button's end edge.
            val progressBarSize = getInstance().dpToPx(30f, v.context).toInt()
            val containerParams = RelativeLayout.LayoutParams(
                progressBarSize, progressBarSize
            )
            containerParams.addRule(RelativeLayout.ALIGN_END, secondButtonId)
            containerParams.addRule(RelativeLayout.CENTER_VERTICAL)
            containerParams.setMargins(0, 0, progressBarSize, 0)
            val progressBar = ProgressBar(v.context)
            progressBar.id = R.id.i5
            progressBar.indeterminateDrawable =
                ContextCompat.getDrawable(v.context, accentColorResId)
            val padding = getInstance().dpToPx(4f, v.context).toInt()
            progressBar.setPadding(padding, padding, padding, padding)
            (v as ViewGroup).addView(progressBar, 4, containerParams)
        }
    }
}
