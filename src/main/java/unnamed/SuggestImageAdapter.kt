package unnamed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.velvenor.follower.model.Suggest

/**
 * Pager page that shows a suggestion's image plus a fixed overlay drawable.
 */
class SuggestImageAdapter internal constructor(context: Context, itemList: ArrayList<Suggest>, isInfiniteLoop: Boolean) : InfinitePagerAdapter<Suggest>(context, itemList, isInfiniteLoop) {

    override fun createView(position: Int, container: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(context).inflate(R.layout.b4, container, false)
    }

    override fun bindView(convertView: View, position: Int, viewType: Int) {

        if (isContextAlive(convertView.context)) {
            // The application context is used so Glide requests are not tied to the host activity.
            // Because of that, the liveness check above is needed to skip loading into a dying
            // screen. Requests a dying screen paused go on again here.
            Glide.with(convertView.context.applicationContext).resumeRequests()
            Glide.with(convertView.context.applicationContext)
                .load(items!![position].idRes)
                .into(convertView.findViewById<ImageView>(R.id.fo))

            Glide.with(convertView.context.applicationContext)
                .load(R.drawable.ai)
                .into(convertView.findViewById<ImageView>(R.id.f4))
        } else {
            // Once the screen is finishing or destroyed, requests are paused instead of starting
            // new loads into its views.
            Glide.with(convertView.context.applicationContext).pauseRequests()
        }
    }

    /**
     * A non-activity context counts as alive. A null context does not.
     */
    private fun isContextAlive(context: Context?): Boolean {
        if (context == null) {
            return false
        } else if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return false
            }
        }

        return true
    }

}
