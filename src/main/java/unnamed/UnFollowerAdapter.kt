/*
 * Shows a paged RecyclerView list of UnFollower rows grouped under date headers, with follow
 * controls and an ad slot every twenty rows. getItemViewType compares each row's time, and the
 * previous row's time, with DateHelper's today, Monday and month bounds. From that it picks a
 * bucket (NEW, TODAY, THIS_WEEK, THIS_MONTH, EARLIER) or NO_HEADER. That type chooses the b1 or b2
 * layout and is stored in the holder as its status label. onBindViewHolder binds the row and, at
 * positions 0, 20, … 180, asks the holder to load or show that page's ad. Follow-button taps and
 * row taps post events on RxBus, and UnFollowDiffCallback matches rows by id for paging updates.
 */
package unnamed

import android.util.Log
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
import com.velvenor.follower.model.UnFollower
import com.velvenor.follower.model.UserCommon

import de.hdodenhof.circleimageview.CircleImageView

class UnFollowerAdapter :
    PagedListAdapter<UnFollower, RecyclerView.ViewHolder>(UnFollowDiffCallback()) {
    /**
     * View-type codes returned by getItemViewType; each one chooses the layout and also becomes
     * the holder's status, and so its header label.
     */
    companion object {
        internal const val TODAY = 0
        private const val THIS_WEEK = 1

        internal const val THIS_MONTH  = 2
        internal const val EARLIER = 3
        internal const val NO_HEADER= 4
        internal const val NEW = -1

    }

    override fun getItemViewType(position: Int): Int {
        // All date values here are Ints from DateHelper, compared directly with the row's time
        // field; timeDistance is zero exactly when the row's time equals today.
        val today = DateHelper.getToday()
        val time: Int = getItem(position)!!.time!!
        val timeDistance = today - time
        Log.d("timeDistance=", time.toString())
        val mondayOfThisWeek = DateHelper.getMondayOfWeek()
        val firstDayOfMonth = DateHelper.getFirstDayOfMonth()
        val lastDayOfMonth = DateHelper.getLastDayOfMonth()
        // A row after the first gets a header only when it opens a new bucket, judged from the
        // previous row; the first row always gets its bucket's header.
        if (position != 0) {
            val lastTime: Int = getItem(position - 1)!!.time!!
            if (getItem(position)!!.isNew!!) {
                // Every new item after the first row gets no header, and so the b1
                // layout.
                return NO_HEADER
            }

            if (timeDistance == 0) {
                // A non-new item directly after a new one on the same day gets TODAY, so it
                // shows a label.
                if (!getItem(position)!!.isNew!! && getItem(position - 1)!!.isNew!!) {
                    return  TODAY
                }
                // Here time equals today, so this returns NO_HEADER: a same-day row after a
                // non-new row joins the TODAY group without its own label.
                return if (time - today == 0) NO_HEADER else TODAY
            }

             // Times from Monday on count as this week. The previous row's time decides
             // THIS_WEEK versus NO_HEADER.
             // A row after the new ones starts its own group too.
             if (time >= mondayOfThisWeek) {
                // With today 100 and Monday 97, a row at 98 after one at 100 returns THIS_WEEK;
                // after one at 99 it returns NO_HEADER.
                return if (lastTime - today == 0 || getItem(position - 1)!!.isNew!!
                ) THIS_WEEK else NO_HEADER
            }
            if ((time >= firstDayOfMonth) && (time <= lastDayOfMonth)) {
                // This row is in the current month. It returns THIS_MONTH only when the
                // previous row fell in this week, marking where the month bucket begins.
                return if (lastTime >= mondayOfThisWeek || getItem(position - 1)!!.isNew!!
                ) {
                    THIS_MONTH
                } else {
                    NO_HEADER
                }
            }
            // The previous row may be this week's yet in the previous month.
            return if (lastTime >= firstDayOfMonth || lastTime >= mondayOfThisWeek || getItem(position - 1)!!.isNew!!) {
                EARLIER
            } else {
                NO_HEADER
            }

        } else if (getItem(position)!!.isNew!!) {
            // The first row when it is new. NEW is not NO_HEADER, so it inflates b2.
            return  NEW
        } else if (timeDistance == 0) return TODAY
        else if (time >= mondayOfThisWeek) {
            return THIS_WEEK
        } else if ((time >= firstDayOfMonth) && (time <= lastDayOfMonth)) {
            return THIS_MONTH
        }
        return EARLIER
    }
    /**
     * Only NO_HEADER rows use layout b1. Every other type, including NEW, uses b2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.d("onCreateViewHolder",
            viewType.toString()
        )
        // The view type is also handed to the holder as its status, which bind turns into the
        // header text.
        return if (viewType != NO_HEADER) {
            UserViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.b2, parent, false), viewType)
        } else {
            UserViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.b1, parent, false), viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards against NO_POSITION.
        if(position<=RecyclerView.NO_POSITION)
        return
        // Any exception while binding, such as a null field hit by !!, is caught and discarded, so
        // the row keeps whatever had been set before the throw.
        try {
            if (holder is UserViewHolder) {
               holder.bind(getItem(position)!!)


                // Ads attach to every twentieth row for the first ten pages, positions 0 to 180.
                // loadNext asks for the next page's ad only while that page is within itemCount:
                // with 45 items, position 0 gives page 0 and preloads page 1 (1 < 2), while
                // position 20 gives page 1 and does not (2 < 2 is false).
                if (position% 20 == 0 && position / 20 < 10 ) {
                    holder.loadAdForPage(position/ 20, (position / 20 + 1 < itemCount / 20) )
                }

            }
        }
        catch (e: Exception)
        {

        }

    }


    /**
     * Holder for every view type. status is fixed at construction from the view type, and
     * RecyclerView reuses a holder only for rows of the same type, so the label stays consistent.
     */
    class UserViewHolder : RecyclerView.ViewHolder, ViewContainer {
        override val containerView: View?
            get() = itemView
        private val status: Int
        private var isFollowed = false
        private var isRequested = false

        constructor(view: View, status: Int) : super(view) {
            this.status = status
        }

        fun bind(user: UnFollower) {
            // Collapses the ad area first, since a recycled holder may still show an ad from its
            // earlier row; only the ad path below can restore it.
            setAdHeight(0)

            // A row with id -1 is collapsed to zero height and gets no data, listeners or button
            // state.
            if (user.id==-1L) {
                val contentLayout = itemView.findViewById<RelativeLayout>(R.id.rlContainer)
                val params = contentLayout.layoutParams as RelativeLayout.LayoutParams
                params.height = 0  // Hide the layout completely
                contentLayout.layoutParams = params
                return
            }
            // Restores the height that an earlier id -1 row may have set to zero.
            val defaultLayout = itemView.findViewById<RelativeLayout>(R.id.rlContainer)
            val params = defaultLayout.layoutParams as RelativeLayout.LayoutParams
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT  // Reset the height
            defaultLayout.layoutParams = params

            // The status view can be missing from the inflated layout, in which case no label is
            // set.
            val txtStatus : TextView? = itemView.findViewById<TextView>(R.id.txtStatus)
            if(txtStatus != null){
                txtStatus?.text = when (status) {

                    NEW -> txtStatus.context.getString(R.string.cp)
                    TODAY -> txtStatus.context.getString(R.string.es)
                    THIS_WEEK -> txtStatus.context.getString(R.string.ej)
                    THIS_MONTH -> txtStatus.context.getString(R.string.ei)
                    EARLIER -> txtStatus.context.getString(R.string.ay)
                    else -> ""

            }
            }

            Glide.with(itemView.findViewById<CircleImageView>(R.id.imgUser).context)
                .load(user.profilePicUrl)
                .into(itemView.findViewById<CircleImageView>(R.id.imgUser))
            itemView.findViewById<TextView>(R.id.txtFullNameUser).text = user.username
            itemView.findViewById<TextView>(R.id.txtUserNameUser).text = user.fullName
            isFollowed = user.followedByViewer!!
            isRequested = user.requestedByViewer!!
            itemView.findViewById<TextView>(R.id.btnManageFollow).setOnClickListener {

                // isLoad blocks repeat taps while a follow action is pending; it is set on the
                // UnFollower itself, not the holder, so it follows the row across rebinds.
                if (user.isLoad!!) return@setOnClickListener
                user.isLoad = true
                // Null fields fall back to 0, empty strings or false here, unlike the !! reads
                // elsewhere in bind.
                val userCommon = UserCommon(
                    user.id ?: 0,
                    user.username ?: "",
                    user.fullName ?: "",
                    user.profilePicUrl ?: "",
                    user.followedByViewer ?: false,
                    user.requestedByViewer ?: false
                )
                // A pending request takes priority over following: a requested user gets the
                // cancel event and returns, skipping the button refresh that the other two
                // branches do.
                if (user.requestedByViewer!!) {
                    RxBus.subject().onNext(
                        FollowEvent(
                            userCommon,
                            "cancel",
                            0
                        )
                    )
                    return@setOnClickListener
                } else if (user.followedByViewer!!) {
                    RxBus.subject().onNext(
                        FollowEvent(
                            userCommon,
                            "un_follow",
                            2
                        )
                    )
                } else {
                    RxBus.subject().onNext(
                        FollowEvent(
                            userCommon,
                            "follow",
                            0
                        )
                    )
                }
                // The container passed depends on whether the layout has a txtStatus view:
                // rlContainerFollower if it does, rlContainer otherwise.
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

            // Same choice as in the click handler, applied on every bind so a recycled row
            // reflects this user's isLoad, requested and followed flags.
            if (itemView.findViewById<TextView>(R.id.txtStatus) !=null)
            {
                AppHelper.updateButtonState(
                    user.isLoad!!,
                    itemView.findViewById<TextView>(R.id.btnManageFollow),
                    itemView.findViewById<RelativeLayout>(R.id.rlContainerFollower),
                    user.requestedByViewer!!,
                    user.followedByViewer!!
                )
            }else{
                AppHelper.updateButtonState(
                    user.isLoad!!,
                    itemView.findViewById<TextView>(R.id.btnManageFollow),
                    itemView.findViewById<RelativeLayout>(R.id.rlContainer),
                    user.requestedByViewer!!,
                    user.followedByViewer!!
                )
            }
            // Tapping anywhere else on the row posts a ProfileClickEvent for this user.
            itemView.setOnClickListener(
                ProfileClickListener(
                    user
                )
            )
        }
        /**
         * Held per holder, so it stops only overlapping loads started from this holder. loadNextAd
         * also sets it, so a pending preload makes loadAdForPage show instead of load.
         */
        private var adLoading = false
        fun loadAdForPage(page: Int, loadNext: Boolean) {
            // Offline, nothing is loaded or shown, and the ad area stays collapsed by bind.
            if (!AdManager.isNetworkAvailable(itemView.context)) return

            if (!AdManager.isAdLoaded(itemView.context, adUnitId(page)) && !adLoading) {
                adLoading = true
                AdManager.loadAd(itemView.context, adUnitId(page), object : AdListener() {
                    override fun onLoadFinished() {
                        super.onLoadFinished()
                        // Cleared however the load ends, also when no ad came.
                        adLoading = false
                        // A holder recycled to another row meanwhile shows no ad there.
                        if (adapterPosition == page * 20) showAd(page)
                        if (loadNext) loadNextAd(page)
                    }
                })
            } else {
                // Either the ad is already loaded or a load is running; in the second case showAd
                // does nothing because the ad is not loaded yet.
                showAd(page)
                if (  !adLoading && loadNext) {
                    loadNextAd(page)
                }
            }
        }

        private fun loadNextAd(i: Int) {
            // The i < 9 check keeps preloads within units 0 to 9: page 8 preloads ad_noti2_9, and
            // page 9 preloads nothing.
            if (i < 10 -1 && !AdManager.isAdLoaded(itemView.context, adUnitId(i+1))) {
                adLoading = true
                AdManager.loadAd(itemView.context, adUnitId(i+1), object : AdListener() {
                    override fun onLoadFinished() {
                        super.onLoadFinished()
                        adLoading = false
                    }
                })
            }
        }

        /**
         * Shows only an ad that is already loaded: it makes the ad area visible, gives it a 120 dp
         * height, then lets AdManager render it into rlLayoutAds with layout b8.
         */
        private fun showAd(i: Int) {
            if (!AdManager.isNetworkAvailable(itemView.context)) return
            if (AdManager.isAdLoaded(itemView.context, adUnitId(i))) {
                showAdContainer()  // Show the ad layout
                setAdHeight(AppHelper.dpToPx(120f,itemView.context).toInt())
                AdManager.showAd(itemView.context, adUnitId(i), itemView.findViewById<View>(R.id.rlLayoutAds) as ViewGroup, R.layout.b8)
            }
        }
        /**
         * Ad unit keys are the page number appended to a fixed prefix, so page 3 maps to
         * ad_noti2_3.
         */
        private fun adUnitId(i: Int): String {
            return "ad_noti2_"+i.toString()
        }

        private fun showAdContainer() {

            val rlLayoutAds = itemView.findViewById<View>(R.id.rlLayoutAds)
            rlLayoutAds.visibility = View.VISIBLE  // Show the ad layout
        }

        /**
         * Sets the ad area's height in pixels; 0 collapses it.
         */
        private fun setAdHeight(height: Int) {
            val rlLayoutAds = itemView.findViewById<View>(R.id.rlLayoutAds)
            val params = rlLayoutAds.layoutParams as RelativeLayout.LayoutParams
            params.height = height
            rlLayoutAds.layoutParams = params
        }
    }

    /**
     * Paging diff rules: rows are the same item when their ids match, and unchanged when
     * UnFollower's equals says so.
     */
    class UnFollowDiffCallback : DiffUtil.ItemCallback<UnFollower>() {
        override fun areContentsTheSame(oldItem: UnFollower, newItem: UnFollower): Boolean {
            return isContentSame(oldItem, newItem)
        }

        override fun areItemsTheSame(oldItem: UnFollower, newItem: UnFollower): Boolean {
            return isIdSame(oldItem, newItem)
        }



        private fun isIdSame(oldItem: UnFollower, newItem: UnFollower): Boolean {
            // Two rows whose ids are both null also count as the same item.
            return oldItem?.id == newItem?.id
        }

        private fun isContentSame(oldItem: UnFollower, newItem: UnFollower): Boolean {
            return oldItem == newItem
        }
        
    }

}
