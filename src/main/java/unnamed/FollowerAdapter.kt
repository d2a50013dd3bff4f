/*
 * Shows a paged list of followers, where each row has an avatar, two names, a follow button and a
 * profile tap. Native ads go into the rows at every twentieth position, for the first ten blocks
 * only. Each bind first collapses the row's ad area. Only the first row of a block asks its holder
 * to show that block's ad, loading it first if needed and preloading the next block's ad. Taps
 * don't change data here; they post FollowEvent or ProfileClickEvent to RxBus.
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
import com.velvenor.follower.model.MyUserFollower
import com.velvenor.follower.model.UserCommon
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Adapter for the follower list, with an ad slot every 20 items.
 */
class FollowerAdapter : PagedListAdapter<MyUserFollower, RecyclerView.ViewHolder>(
    OPTIMIZED_FOLLOWER_DIFF_CALLBACK
) {
    companion object {
        /**
         * Rows count as the same user when ids match; content equality uses ==, so what counts as
         * a change depends on how MyUserFollower defines equals.
         */
        private val OPTIMIZED_FOLLOWER_DIFF_CALLBACK = object : DiffUtil.ItemCallback<MyUserFollower>() {
            override fun areItemsTheSame(oldItem: MyUserFollower, newItem: MyUserFollower): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: MyUserFollower, newItem: MyUserFollower): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.b1, parent, false)
        return FollowerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // NO_POSITION is -1, so negative positions are skipped.
        if (position <= RecyclerView.NO_POSITION) return

        try {
            if (holder is FollowerViewHolder) {
                // A null placeholder from the paged list makes this throw, and the catch below
                // leaves the row as it was last bound.
                val item = getItem(position)!!
                holder.bindFollower(item)

                // periodIdx = index of the current block of 20 items (0,1,2...)
                // hasNextPeriod = whether a next block follows, to preload its ad
                if (position % 20 == 0) {
                    // Only rows 0, 20, 40 and so on reach here; position 40 gives block 2.
                    val periodIdx = position / 20
                    // Blocks 0 to 9 get ads, so row 200 (block 10) and later rows have none.
                    if (periodIdx < 10) {
                        // itemCount/20 counts full blocks loaded so far. With 100 items at block
                        // 2, 3 < 5, so the next ad is preloaded. With 60 items, 3 < 3 is false.
                        val hasNextPeriod = (periodIdx + 1) < (itemCount / 20)
                        holder.bindAd(periodIdx, hasNextPeriod)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds one row. adPending belongs to each holder, so the guard against double loads covers
     * only loads this holder started.
     */
    class FollowerViewHolder(v: View) : RecyclerView.ViewHolder(v), ViewContainer {

        // An ad is being loaded
        private var adPending = false

        override val containerView: View get() = itemView

        fun bindFollower(follower: MyUserFollower) {
            // Collapse the ad area first so a recycled holder never keeps the ad of the row it
            // showed before; bindAd reopens it for block rows.
            setAdContainerHeight(0)
            if (follower.id != -1L) {
                // Restores wrap-content height, since this holder may have been collapsed to zero
                // while showing a placeholder.
                val containerParams = itemView.findViewById<RelativeLayout>(R.id.rlContainer).layoutParams as RelativeLayout.LayoutParams
                containerParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                itemView.findViewById<RelativeLayout>(R.id.rlContainer).layoutParams = containerParams

                Glide.with(itemView.findViewById<CircleImageView>(R.id.imgUser).context)
                    .load(follower.profilePicUrl)
                    .into(itemView.findViewById<CircleImageView>(R.id.imgUser))

                itemView.findViewById<TextView>(R.id.txtFullNameUser).text = follower.username
                itemView.findViewById<TextView>(R.id.txtUserNameUser).text = follower.fullName

                itemView.findViewById<TextView>(R.id.btnManageFollow).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // isLoad marks a request in flight for this follower, so repeated taps
                        // post nothing until isLoad is false again.
                        if (follower.isLoad!!) return
                        follower.isLoad = true
                        // Copies the follower into a non-null UserCommon, using 0, empty text or
                        // false for missing fields.
                        val userCommon = UserCommon(
                            id = follower.id ?: 0L,
                            username = follower.username ?: "",
                            fullName = follower.fullName ?: "",
                            profilePicUrl = follower.profilePicUrl ?: "",
                            followedByViewer = follower.followedByViewer ?: false,
                            requestedByViewer = follower.requestedByViewer ?: false
                        )
                        // A pending request is cancelled and the handler returns early, so the
                        // button state is not redrawn here.
                        if (follower.requestedByViewer!!) {
                            RxBus.getInstance().onNext(FollowEvent(userCommon, "cancel", 0))
                            return
                        }
                        if (follower.followedByViewer!!) {
                            RxBus.getInstance().onNext(FollowEvent(userCommon, "un_follow", 2))
                        } else {
                            RxBus.getInstance().onNext(FollowEvent(userCommon, "follow", 0))
                        }
                        // Redraws the button now that isLoad is true.
                        AppHelper.updateButtonState(follower.isLoad!!, itemView.findViewById(R.id.btnManageFollow), itemView.findViewById(R.id.rlContainer), follower.requestedByViewer!!, follower.followedByViewer!!)
                    }
                })

                // Draws the button from the current isLoad and follow flags on every bind, since
                // the holder may carry the state of another row.
                AppHelper.updateButtonState(follower.isLoad!!, itemView.findViewById(R.id.btnManageFollow), itemView.findViewById(R.id.rlContainer), follower.requestedByViewer!!, follower.followedByViewer!!)

                // The row tap gets a fresh listener holding this follower, replacing the one from
                // the previous bind.
                itemView.setOnClickListener(FollowerClickListener(follower))
            } else {
                // Hide the placeholder item
                val containerParams = itemView.findViewById<RelativeLayout>(R.id.rlContainer).layoutParams as RelativeLayout.LayoutParams
                containerParams.height = 0
                itemView.findViewById<RelativeLayout>(R.id.rlContainer).layoutParams = containerParams
            }
        }

        /**
         * Binds the ad for the item at position i.
         */
        fun bindAd(index: Int, preloadNext: Boolean) {
            // With ads disabled, the ad area stays at the zero height set in bindFollower.
            if (!AdManager.isAdEnabled(itemView.context)) return

            val adUnitId = adUnitIdFor(index)

            // Loads only when the ad isn't cached and this holder has no load in flight. Otherwise
            // showAd shows the ad if it is loaded, or does nothing.
            if (!AdManager.isAdLoaded(itemView.context, adUnitId) && !adPending) {
                // Not ready yet: load, and show when done
                adPending = true

                AdManager.loadAd(itemView.context, adUnitId, object : AdListener() {
                    override fun onLoadFinished() {
                        super.onLoadFinished()
                        // Reset the flag when the load is done
                        this@FollowerViewHolder.adPending = false
                        // A holder recycled to another row meanwhile shows no ad there.
                        if (adapterPosition == index * 20) this@FollowerViewHolder.showAd(index)
                        // Preloading the next block waits until this load has finished.
                        if (preloadNext) this@FollowerViewHolder.preloadAdAt(index)
                    }
                })
            } else {
                // Show if already ready
                showAd(index)
                // Preload only if adPending is false
                if (!adPending && preloadNext) preloadAdAt(index)
            }
        }

        /**
         * Loads the ad for block i+1 ahead of time. Block 9 is the last, so i = 9 returns, and a
         * next ad already cached is not loaded again. It shares adPending with bindAd, so while it
         * runs a bind of this holder starts no load.
         */
        private fun preloadAdAt(i: Int) {
            if (i >= 9) return
            if (AdManager.isAdLoaded(itemView.context, adUnitIdFor(i + 1))) return
            adPending = true

            AdManager.loadAd(itemView.context, adUnitIdFor(i + 1), object : AdListener() {
                override fun onLoadFinished() {
                    super.onLoadFinished()
                    // Reset the flag when the preload is done
                    this@FollowerViewHolder.adPending = false
                }
            })
        }

        // Display ad by index
        private fun showAd(i: Int) {
            if (!AdManager.isAdEnabled(itemView.context)) return
            if (!AdManager.isAdLoaded(itemView.context, adUnitIdFor(i))) return

            showAdContainer()
            // Opens the ad area to 120 dp converted to pixels for this screen before the ad view
            // is placed in it.
            setAdContainerHeight(AppHelper.dpToPx(120f, itemView.context).toInt())

            AdManager.showAd(
                itemView.context,
                adUnitIdFor(i),
                itemView.findViewById<View>(R.id.rlLayoutAds) as ViewGroup,
                R.layout.b8
            )
        }

        private fun showAdContainer() {
            itemView.findViewById<View>(R.id.rlLayoutAds).visibility = View.VISIBLE
        }

        private fun setAdContainerHeight(height: Int) {
            val layoutParams = itemView.findViewById<View>(R.id.rlLayoutAds).layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = height
            itemView.findViewById<View>(R.id.rlLayoutAds).layoutParams = layoutParams
        }

        /**
         * Each block has its own key; block 3 gives ad_tab2_3, and every AdManager call here uses
         * that key for loading, cache checks and display.
         */
        private fun adUnitIdFor(index: Int): String = "ad_tab2_$index"

        private class FollowerClickListener(
            private val follower: MyUserFollower
        ) : View.OnClickListener {
            /**
             * The !! calls throw when id, names or picture URL are missing, so no event is posted
             * for such a follower.
             */
            override fun onClick(v: View?) {
                RxBus.getInstance().onNext(
                    ProfileClickEvent(
                        follower.id!!,
                        follower.fullName!!,
                        follower.username!!,
                        follower.profilePicUrl!!
                    )
                )
            }
        }
    }
}
