/*
 * Shows a paged list of new followers in a RecyclerView, groups the rows under section headers and
 * puts an ad slot on every twentieth row. getItemViewType compares each row's time and isNew flag
 * with the previous row's to pick a header code. onCreateViewHolder picks a layout from that code,
 * and the holder receives the code as its status. Binding fills the avatar, the names and the
 * follow button, and taps are published on RxBus as FollowEvent or ProfileClickEvent. Ads for rows
 * 0, 20, up to 180 are loaded through AdManager, each holder tracking its own load in a loading
 * flag and prefetching the next unit.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.velvenor.follower.model.UserCommon
import com.velvenor.follower.model.UserNewFollower
import de.hdodenhof.circleimageview.CircleImageView

class NewFollowerAdapter : PagedListAdapter<UserNewFollower, RecyclerView.ViewHolder>(DiffCallback()) {

    companion object {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only non-negative positions are bound.
        if (position > RecyclerView.NO_POSITION) {
            // Any exception thrown while binding is caught and the row stays as bound up to that
            // point. This includes the NullPointerException from a placeholder that getItem
            // returns as null.
            try {
                if (holder is FollowerViewHolder) {
                    val user = getItem(position)!!
                    holder.bind(user)
                    // Every twentieth row carries an ad slot, and adId numbers these slots:
                    // position 40 gives adId 2. Only adIds 0 to 9, meaning positions 0 to 180, get
                    // ads.
                    if (position % 20 == 0) {
                        val adId = position / 20
                        if (adId < 10) {
                            // Prefetching the next ad is allowed only while another full block of
                            // 20 rows follows. With 45 items, itemCount / 20 is 2, so position 0
                            // (adId 0) may prefetch, but position 20 (adId 1) may not, because 2 <
                            // 2 is false.
                            val canLoadNext = adId + 1 < itemCount / 20
                            holder.bindAd(adId, canLoadNext)
                        }
                    }
                }
            } catch (ex: Exception) {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View
        val vh: RecyclerView.ViewHolder
        // Type 4 (no header) inflates b1 and each header code from -1 to 3 inflates b2. Both use
        // FollowerViewHolder, which checks whether txtStatus exists rather than checking the type.
        if (viewType != 4) {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.b2, parent, false)
            vh = FollowerViewHolder(v, viewType)

        } else {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.b1, parent, false)
            vh = FollowerViewHolder(v, viewType)
        }

        return vh
    }

    override fun getItemViewType(position: Int): Int {
        // -1..3 pick a section header, 4 means none
        var viewType = 0
        // The DateHelper values are only subtracted and compared, so time must use the same scale
        // as these boundaries. sub == 0 means the row's time equals today's value.
        val today = DateHelper.getToday()
        // Every row read here must have a non-null time and isNew, since both are read with !!.
        val time = getItem(position)!!.time!!
        val sub = today - time
        val weekStart = DateHelper.getMondayOfWeek()
        val monthStart = DateHelper.getFirstDayOfMonth()
        val monthEnd = DateHelper.getLastDayOfMonth()
        // The first row always opens a section. The checks run from New to Earlier, so a row that
        // is both this week and this month is labeled This week.
        if (position == 0) {
            viewType = if (getItem(0)!!.isNew!!) {
                -1 // New
            } else if (sub == 0) {
                0  // Today
            } else if (time >= weekStart) {
                1 // This week
            } else if (time in monthStart..monthEnd) {
                2 // This month
            } else {
                3 // Earlier
            }
        } else {
            // Later rows get a header only when they start a new section compared with the
            // previous row, which relies on rows ordered newest first. For example, row 0 from
            // today gives 0, row 1 also from today gives 4, and row 2 from earlier this week after
            // a today row gives 1.
            val previousTime = getItem(position - 1)!!.time!!
            // New rows after the first never get a header, because the New header appears only on
            // row 0.
            if (getItem(position)!!.isNew!!) {
                viewType = 4
            } else {
                if (sub == 0) {
                    // A today row that directly follows the New group opens the Today section.
                    if (getItem(position)!!.isNew!! == false && getItem(position - 1)!!.isNew!!) {
                        viewType = 0
                    } else if (time - today != 0) {
                        viewType = 0
                    } else {
                        viewType = 4
                    }
                } else if (time >= weekStart) {
                    // A row after the New group starts its own group too.
                    if (previousTime - today == 0 || getItem(position - 1)!!.isNew!!) {
                        viewType = 1
                    } else {
                        viewType = 4
                    }
                } else if (time in monthStart..monthEnd) {
                    // Reaching here means time is before weekStart. A previous row that is also
                    // before weekStart and not new already sits in this month's section, so no
                    // header is added.
                    if (previousTime < weekStart && !getItem(position - 1)!!.isNew!!) {
                        viewType = 4
                    } else {
                        viewType = 2
                    }
                } else {
                    // The previous row may be this week's yet in the previous month.
                    if (previousTime >= monthStart || previousTime >= weekStart || getItem(position - 1)!!.isNew!!) {
                        viewType = 3
                    } else {
                        viewType = 4
                    }
                }
            }
        }

        return viewType
    }

    /**
     * status is the code from getItemViewType and selects the header text. The loading flag
     * belongs to the holder, so ad loads are tracked per recycled view, not per position.
     */
    class FollowerViewHolder(v: View, private val status: Int) : RecyclerView.ViewHolder(v), ViewContainer {

        companion object {}

        override val containerView: View?
            get() = itemView

        fun bind(user: UserNewFollower) {
            // Holders are recycled, so the ad slot is first collapsed to zero height. bindAd
            // expands it again only on ad rows whose ad is loaded.
            setAdHeight(0)

            // A row with id -1 is collapsed to zero height instead of being shown. A null id still
            // renders normally.
            if (user.id == null || user.id != -1L) {
                itemView.findViewById<RelativeLayout>(R.id.rlContainer).apply {
                    val params = layoutParams as RelativeLayout.LayoutParams
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }

                // Only layouts that contain txtStatus show a header. Codes -1 to 3 each map to one
                // string, and any other code, such as 4, gives empty text.
                if (itemView.findViewById<TextView>(R.id.txtStatus) != null) {
                    (itemView.findViewById<TextView>(R.id.txtStatus)).text = when (status) {
                        -1 -> {
                            itemView.findViewById<TextView>(R.id.txtStatus).context.getString(R.string.cp)
                        }
                        0 -> {
                            itemView.findViewById<TextView>(R.id.txtStatus).context.getString(R.string.es)
                        }
                        1 -> {
                            itemView.findViewById<TextView>(R.id.txtStatus).context.getString(R.string.ej)
                        }
                        2 -> {
                            itemView.findViewById<TextView>(R.id.txtStatus).context.getString(R.string.ei)
                        }
                        3 -> {
                            itemView.findViewById<TextView>(R.id.txtStatus).context.getString(R.string.ay)
                        }
                        else -> {
                            ""
                        }
                    }
                }

                Glide.with(itemView.findViewById<CircleImageView>(R.id.imgUser).context)
                    .load(user.profilePicUrl)
                    .into(itemView.findViewById<CircleImageView>(R.id.imgUser))

                (itemView.findViewById<TextView>(R.id.txtFullNameUser)).setText(user.username)
                (itemView.findViewById<TextView>(R.id.txtUserNameUser)).setText(user.fullName)

                (itemView.findViewById<TextView>(R.id.btnManageFollow)).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // isLoad blocks repeated taps: the first tap sets it, and later taps
                        // return at once. This adapter never clears it.
                        if (user.isLoad!!) {
                            return
                        } else {
                            user.isLoad = true
                        }

                        // Missing fields fall back to 0, empty strings or false, so the event
                        // always carries a complete UserCommon.
                        val userCommon = UserCommon(
                            user.id ?: 0L,
                            user.username ?: "",
                            user.fullName ?: "",
                            user.profilePicUrl ?: "",
                            user.followedByViewer ?: false,
                            user.requestedByViewer ?: false
                        )

                        // A pending request publishes cancel and returns before the button is
                        // refreshed. A followed user gets un_follow with code 2, and anyone else
                        // gets follow with code 0.
                        if (user.requestedByViewer!!) {
                            RxBus.publisher().onNext(FollowEvent(userCommon, "cancel", 0))
                            return
                        } else if (user.followedByViewer!!) {
                            RxBus.publisher().onNext(FollowEvent(userCommon, "un_follow", 2))
                        } else {
                            RxBus.publisher().onNext(FollowEvent(userCommon, "follow", 0))
                        }
                        // Rows with header text refresh the button inside rlContainerFollower and
                        // other rows inside rlContainer. Bind time makes the same choice below.
                        if (itemView.findViewById<TextView>(R.id.txtStatus) != null) {
                            AppHelper.updateButtonState(
                                user.isLoad!!,
                                itemView.findViewById<TextView>(R.id.btnManageFollow),
                                itemView.findViewById<RelativeLayout>(R.id.rlContainerFollower),
                                user.requestedByViewer!!,
                                user.followedByViewer!!
                            )
                        } else {
                            AppHelper.updateButtonState(
                                user.isLoad!!,
                                itemView.findViewById<TextView>(R.id.btnManageFollow),
                                itemView.findViewById<RelativeLayout>(R.id.rlContainer),
                                user.requestedByViewer!!,
                                user.followedByViewer!!
                            )
                        }
                    }
                })

                // The button state is restored from the item on every bind, since a recycled view
                // may still show another user's state.
                if (itemView.findViewById<TextView>(R.id.txtStatus) != null) {
                    AppHelper.updateButtonState(
                        user.isLoad!!,
                        itemView.findViewById<TextView>(R.id.btnManageFollow),
                        itemView.findViewById<RelativeLayout>(R.id.rlContainerFollower),
                        user.requestedByViewer!!,
                        user.followedByViewer!!
                    )
                } else {
                    AppHelper.updateButtonState(
                        user.isLoad!!,
                        itemView.findViewById<TextView>(R.id.btnManageFollow),
                        itemView.findViewById<RelativeLayout>(R.id.rlContainer),
                        user.requestedByViewer!!,
                        user.followedByViewer!!
                    )
                }

                itemView.setOnClickListener(FollowerClickListener(user))

            } else {
                itemView.findViewById<RelativeLayout>(R.id.rlContainer).apply {
                    val params = layoutParams as RelativeLayout.LayoutParams
                    params.height = 0
                    layoutParams = params
                }
            }
        }

        private var loading = false
        /**
         * Shows the ad for slot index and may prefetch slot index + 1. If the ad is loaded or this
         * holder is already loading, it only tries to show it, so one holder never runs two loads
         * at once.
         */
        fun bindAd(index: Int, loadNext: Boolean) {
            if (!AdManager.isAvailable(itemView.context)) {
                return
            }

            if (AdManager.isAdLoaded(itemView.context, adUnitId(index)) || loading) {
                showAd(index)
                if (!loading && loadNext) {
                    loadNextAd(index)
                }
            } else {
                // loading is set before the request, so a rebind during the load does not start
                // another one.
                loading = true
                AdManager.loadAd(
                    itemView.context,
                    adUnitId(index),
                    object : AdListener() {
                        override fun onLoadFinished() {
                            super.onLoadFinished()
                            // Cleared however the load ends, also when no ad came.
                            loading = false

                            // A holder recycled to another row meanwhile shows no ad there.
                            if (adapterPosition == index * 20) showAd(index)
                            if (loadNext) {
                                loadNextAd(index)
                            }
                        }
                    })
            }
        }

        /**
         * Prefetches the next unit and stops at index 8, so the highest unit is ad_noti1_9,
         * matching the ten ad rows. It shares the loading flag, so bindAd on this holder only
         * shows ads until the prefetch ends.
         */
        private fun loadNextAd(index: Int) {
            if (index < 9 && !AdManager.isAdLoaded(itemView.context, adUnitId(index + 1))) {
                loading = true
                AdManager.loadAd(
                    itemView.context,
                    adUnitId(index + 1),
                    object : AdListener() {
                        override fun onLoadFinished() {
                            super.onLoadFinished()
                            loading = false
                        }
                    })
            }
        }

        private fun showAd(index: Int) {
            // The loaded state is checked again because callers also reach here while a load is
            // still running. The slot is then made visible at 120 dp and filled from layout b8.
            if (AdManager.isAvailable(itemView.context)
                && AdManager.isAdLoaded(itemView.context, adUnitId(index))
            ) {
                showAdContainer()
                setAdHeight(AppHelper.dpToPx(120f, itemView.context).toInt())
                AdManager.showAd(
                    itemView.context,
                    adUnitId(index), itemView.findViewById<ViewGroup>(R.id.rlLayoutAds), R.layout.b8
                )
            }
        }

        private fun showAdContainer() {
            with(itemView.findViewById<View>(R.id.rlLayoutAds)) { visibility = View.VISIBLE }
        }

        private fun setAdHeight(height: Int) {
            itemView.findViewById<View>(R.id.rlLayoutAds).apply {
                // The existing params are cast to RelativeLayout.LayoutParams, so rlLayoutAds must
                // sit inside a RelativeLayout.
                val params = layoutParams as RelativeLayout.LayoutParams
                params.height = height
                layoutParams = params
            }
        }

        /**
         * Units are numbered by ad slot: index 3 gives ad_noti1_3.
         */
        private fun adUnitId(index: Int) = "ad_noti1_$index"

        private class FollowerClickListener(
            private val user: UserNewFollower
        ) : View.OnClickListener {

            /**
             * id, fullName, username and profilePicUrl must all be non-null, or the tap throws
             * while building the event.
             */
            override fun onClick(v: View?) {
                RxBus.publisher().onNext(
                    ProfileClickEvent(
                        user.id!!,
                        user.fullName!!,
                        user.username!!,
                        user.profilePicUrl!!
                    )
                )
            }
        }
    }

    /**
     * Rows count as the same item when their ids match and as unchanged when equals returns true.
     */
    class DiffCallback : DiffUtil.ItemCallback<UserNewFollower>() {

        override fun areItemsTheSame(oldItem: UserNewFollower, newItem: UserNewFollower) =
            itemsMatch(oldItem, newItem)

        override fun areContentsTheSame(oldItem: UserNewFollower, newItem: UserNewFollower) =
            contentsMatch(oldItem, newItem)

        fun itemsMatch(oldItem: UserNewFollower, newItem: UserNewFollower) = oldItem.id == newItem.id

        fun contentsMatch(oldItem: UserNewFollower, newItem: UserNewFollower) = oldItem == newItem

    }
}
