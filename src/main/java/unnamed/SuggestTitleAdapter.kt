/*
 * Fills each pager page from layout b5 with a suggestion's image resource and its title.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.velvenor.follower.model.Suggest

class SuggestTitleAdapter internal constructor(context: Context, itemList: ArrayList<Suggest>, isInfiniteLoop: Boolean) : InfinitePagerAdapter<Suggest>(context, itemList, isInfiniteLoop) {

    override fun createView(position: Int, container: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(context).inflate(R.layout.b5, container, false)
    }

    override fun bindView(convertView: View, position: Int, viewType: Int) {
        // position indexes items directly, which must be non-null. Glide gets the application
        // context, so the load follows the app's lifecycle rather than the screen's.
        val suggest = items!![position]
        Glide.with(convertView.context.applicationContext)
            .load(suggest.idRes)
            .into(convertView.findViewById<ImageView>(R.id.fp))
        convertView.findViewById<TextView>(R.id.mh).text = suggest.title

    }

}
