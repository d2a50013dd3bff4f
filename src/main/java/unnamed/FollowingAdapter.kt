/*
 * Shows a paged list of followed users, one row each with avatar, two name fields and a
 * manage-follow button. Binding is wrapped so that a failure on one row is printed and skipped.
 * The button and the row each post an event on RxBus, and the item's isLoad flag keeps the button
 * from posting twice. When the adapter is built with isDonFollowYou true, some rows also host an
 * ad slot. Its per-holder adLoading flag, shared by loadAd and preloadNextAd, keeps a holder from
 * starting a second load while one is pending.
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
import com.velvenor.follower.model.MyUserFollowing
import com.velvenor.follower.model.UserCommon
import de.hdodenhof.circleimageview.CircleImageView

/**
 * isDonFollowYou switches the ad slots on or off; ContentComparator lets the paged list diff
 * updates by id.
 */
class FollowingAdapter(private val isDonFollowYou: Boolean) : PagedListAdapter<MyUserFollowing, RecyclerView.ViewHolder>(ContentComparator()) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Such a position is never looked up.
        if (position <= RecyclerView.NO_POSITION)
            return
        // If getItem returns null, as it does for a placeholder, the !! throws, the catch prints
        // it and the row keeps its earlier content.
        try {
            if (holder is ViewHolder) {
                holder.bind(getItem(position)!!)
                // one ad slot every 20 rows, at most 10 slots
                if ((position % 20 == 0) && (position / 20 < 10) && isDonFollowYou) {
                    // For example, position 40 gives ad index 2; with itemCount 100 the next ad is
                    // preloaded because 3 < 5, but with itemCount 75 it is not, because 3 < 3 is
                    // false.
                    holder.loadAd(
                        position / 20, ((position / 20) + 1) < (itemCount / 20)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.b3, parent, false)
        return ViewHolder(view)
    }

    internal class ViewHolder(v: View) : RecyclerView.ViewHolder(v), ViewContainer {
        override val containerView: View
            get() = itemView

        fun bind(user: MyUserFollowing) {
            // Holders are recycled, so any ad slot opened for an earlier row is closed first; for
            // ad rows, loadAd runs after bind and may open it again.
            setAdLayoutHeight(0)
            // a row whose id is -1 is collapsed
            if (user.id == null || user.id != -1L) {
                containerView.findViewById<RelativeLayout>(R.id.rlContainer).apply {
                    val params = layoutParams as RelativeLayout.LayoutParams
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                    // Assigning layoutParams again makes the view lay itself out anew with the
                    // changed height.
                    containerView.findViewById<RelativeLayout>(R.id.rlContainer).layoutParams = params
                }
                Glide.with(containerView.findViewById<CircleImageView>(R.id.imgUser).context)
                    .load(user.profilePicUrl)
                    .into(containerView.findViewById<CircleImageView>(R.id.imgUser))
                containerView.findViewById<TextView>(R.id.txtFullNameUser).text = user.username
                containerView.findViewById<TextView>(R.id.txtUserNameUser).text = user.fullName

                // Each bind replaces the listener, so a recycled holder never posts for its
                // previous item.
                containerView.findViewById<TextView>(R.id.btnManageFollow).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        // isLoad marks a pending request, so repeated taps post only one event; a
                        // null isLoad throws here.
                        if (user.isLoad!!)
                            return
                        user.isLoad = true
                        // Missing fields fall back to 0, empty text or false, so the event always
                        // carries a complete user.
                        RxBus.getSubject().onNext(
                            FollowEvent(
                                UserCommon(
                                    user.id ?: 0,
                                    user.username ?: "",
                                    user.fullName ?: "",
                                    user.profilePicUrl ?: "",
                                    user.followedByViewer ?: false,
                                    user.requestedByViewer ?: false
                                ), "un_follow", 2
                            )
                        )
                        // The button is redrawn at once with isLoad now true.
                        AppHelper.updateButtonState(
                            user.isLoad!!,
                            containerView.findViewById<TextView>(R.id.btnManageFollow),
                            containerView.findViewById<RelativeLayout>(R.id.rlContainer),
                            user.requestedByViewer!!,
                            user.followedByViewer!!
                        )
                    }
                })

                // The initial state comes from the item; a null requestedByViewer or
                // followedByViewer throws and is caught in onBindViewHolder.
                AppHelper.updateButtonState(
                    user.isLoad!!,
                    containerView.findViewById<TextView>(R.id.btnManageFollow),
                    containerView.findViewById<RelativeLayout>(R.id.rlContainer),
                    user.requestedByViewer!!,
                    user.followedByViewer!!
                )
                itemView.setOnClickListener(FollowingClickListener(user))
            } else {
                containerView.findViewById<RelativeLayout>(R.id.rlContainer).apply {
                    val params = layoutParams as RelativeLayout.LayoutParams
                    // A zero height hides the row but keeps its position in the list.
                    params.height = 0
                    containerView.findViewById<RelativeLayout>(R.id.rlContainer).layoutParams = params
                }
            }
        }

        /**
         * All four fields must be non-null, otherwise onClick throws when the event is built.
         */
        internal class FollowingClickListener(private val following: MyUserFollowing) : View.OnClickListener {

            override fun onClick(view: View) {
                RxBus.getSubject().onNext(
                    ProfileClickEvent(
                        following.id!!,
                        following.fullName!!,
                        following.username!!,
                        following.profilePicUrl!!
                    )
                )
            }
        }

        /**
         * This is true from the start of a load by this holder until its listener reports the load
         * finished.
         */
        private var adLoading = false

        fun loadAd(adIndex: Int, preloadNext: Boolean) {
            if (!AdManager.isNetworkAvailable(itemView.context)) {
                return
            }
            // While a load is pending, showAd does nothing because no ad is loaded yet, so the
            // slot stays at height 0.
            if (AdManager.isAdLoaded(itemView.context, adPlacementId(adIndex)) || adLoading) {
                showAd(adIndex)
                if (!adLoading && preloadNext)
                    preloadNextAd(adIndex)
            } else {
                // The flag is raised before the load starts, so a second bind during the wait does
                // not start another load.
                adLoading = true
                AdManager.loadAd(
                    itemView.context,
                    adPlacementId(adIndex),
                    object : AdListener() {
                        override fun onLoadFinished() {
                            super.onLoadFinished()
                            // The flag is cleared however the load ends, also when no ad came.
                            adLoading = false
                            // A holder recycled to another row meanwhile shows no ad there.
                            if (adapterPosition == adIndex * 20) showAd(adIndex)
                            if (preloadNext)
                                preloadNextAd(adIndex)
                        }
                    }
                )
            }
        }

        /**
         * The bound i < 9 keeps preloads within indices 0 to 9, the ten slots; at i = 9 nothing is
         * preloaded.
         */
        private fun preloadNextAd(i: Int) {
            if (i < 9) {
                if (!AdManager.isAdLoaded(itemView.context, adPlacementId(i + 1))) {
                    // This shares the holder's flag, so while a preload runs, loadAd shows only
                    // ads that are already loaded.
                    adLoading = true
                    AdManager.loadAd(
                        itemView.context,
                        adPlacementId(i + 1),
                        object : AdListener() {
                            override fun onLoadFinished() {
                                super.onLoadFinished()
                                adLoading = false
                            }
                        }
                    )
                }
            }
        }

        /**
         * The slot opens only for an ad that is already loaded, so a failed load leaves the row
         * without a gap.
         */
        private fun showAd(i: Int) {
            if (!AdManager.isNetworkAvailable(itemView.context)) {
                return
            }
            if (AdManager.isAdLoaded(itemView.context, adPlacementId(i))) {
                showAdLayout()
                // 120 dp is converted to pixels for this device before being used as the height.
                setAdLayoutHeight(AppHelper.dpToPx(120f, itemView.context).toInt())
                AdManager.showAd(
                    itemView.context,
                    adPlacementId(i),
                    containerView.findViewById<ViewGroup>(R.id.rlLayoutAds), R.layout.b8
                )
            }
        }

        private fun showAdLayout() {
            containerView.findViewById<View>(R.id.rlLayoutAds).visibility =
                View.VISIBLE
        }

        /**
         * bind sets 0 here to close the slot and showAd sets 120 dp to open it.
         */
        private fun setAdLayoutHeight(height: Int) {
            containerView.findViewById<View>(R.id.rlLayoutAds).apply {
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    this.height = height
                }
            }
        }

        /**
         * Index 3, for example, gives "ad_tab1_3"; loadAd, preloadNextAd and showAd must all use
         * this same name.
         */
        private fun adPlacementId(i: Int): String {
            return "ad_tab1_$i"
        }
    }

    /**
     * Rows count as the same item when their ids are equal, so two items with null ids also match;
     * contents are compared with MyUserFollowing's equals.
     */
    internal class ContentComparator : DiffUtil.ItemCallback<MyUserFollowing>() {
        override fun areItemsTheSame(oldItem: MyUserFollowing, newItem: MyUserFollowing): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: MyUserFollowing, newItem: MyUserFollowing): Boolean {
            return oldItem == newItem
        }
    }
}
