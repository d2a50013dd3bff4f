/*
 * Shows a paged list of users waiting for approval, each with an avatar, names and an accept
 * button. Diffing matches rows by id and compares content with ==. Binding goes through bindItem
 * into PendingViewHolder.bindUser. A button tap posts an accept FollowEvent and a row tap posts a
 * ProfileClickEvent, both through RxBus. The button is redrawn from the item's isLoad flag.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.velvenor.follower.model.UserCommon
import com.velvenor.follower.model.UserPending
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Adapter for the list of users waiting for approval.
 */
class PendingUserAdapter : PagedListAdapter<UserPending, RecyclerView.ViewHolder>(
    OPTIMIZED_PENDING_DIFF_CALLBACK
) {

    companion object {
        /**
         * Ids decide whether two items are the same row; == decides whether that row must be
         * redrawn.
         */
        private val OPTIMIZED_PENDING_DIFF_CALLBACK = object : DiffUtil.ItemCallback<UserPending>() {
            override fun areItemsTheSame(oldItem: UserPending, newItem: UserPending): Boolean {
                return oldItem.id == newItem.id
            }
            
            override fun areContentsTheSame(oldItem: UserPending, newItem: UserPending): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Creates the ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout, whatever the view type.
        return inflateViewHolder(parent, viewType)
    }

    /**
     * Creates the view for the ViewHolder.
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): PendingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.b6, parent, false)
        return PendingViewHolder(view)
    }

    /**
     * Binds the data to the ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever makes PendingViewHolder.
        bindItem(holder as PendingViewHolder, position)
    }

    /**
     * Binds the item at a position.
     */
    fun bindItem(holder: PendingViewHolder, position: Int) {
        // Negative positions such as NO_POSITION (-1) are skipped.
        if (position <= RecyclerView.NO_POSITION) return
        
        try {
            val item = getItem(position)
            // Null items, the paged list's placeholders, are skipped, leaving the holder with its
            // previous content.
            if (item != null) {
                holder.bindUser(item)
            }
        } catch (_: Exception) {
            // Silent catch to avoid a crash
        }
    }

    /**
     * ViewHolder for a pending user
     */
    class PendingViewHolder(v: View) : RecyclerView.ViewHolder(v), ViewContainer {

        companion object {
            private const val NO_ID = -1L
        }

        override val containerView: View get() = itemView

        fun bindUser(pendingFollower: UserPending) {
            // Each bind sets the avatar, the names and both listeners again, since the holder is
            // reused for other users.
            Glide.with(itemView.findViewById<CircleImageView>(R.id.imgUser).context)
                .load(pendingFollower.profilePicUrl)
                .into(itemView.findViewById<CircleImageView>(R.id.imgUser))

            itemView.findViewById<TextView>(R.id.txtFullName).text = pendingFollower.username
            itemView.findViewById<TextView>(R.id.txtUserName).text = pendingFollower.fullName

            itemView.findViewById<TextView>(R.id.btnManageFollow).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Ignored while being processed
                    if (pendingFollower.isLoad!!) return
                    
                    // Marking the item as loading before posting keeps a second tap from sending a
                    // second accept.
                    pendingFollower.isLoad = true
                    
                    // Both follow flags are always false here; missing fields become 0 or empty
                    // text.
                    val userCommon = UserCommon(
                        id = pendingFollower.id ?: 0L,
                        username = pendingFollower.username ?: "",
                        fullName = pendingFollower.fullName ?: "",
                        profilePicUrl = pendingFollower.profilePicUrl ?: "",
                        followedByViewer = false,
                        requestedByViewer = false
                    )
                    
                    // The accept is not done here; the event goes onto RxBus with action accept
                    // and 0.
                    RxBus.getInstance().onNext(
                        FollowEvent(userCommon, "accept", 0)
                    )
                    
                    // Redraws the row for the loading state right away, before any reply arrives.
                    AppHelper.updateContainerState(
                        pendingFollower.isLoad!!, 
                        itemView, 
                        itemView.findViewById(R.id.btnManageFollow), 
                        false
                    )
                }
            })

            // Reset the button state when not being processed
            if (!pendingFollower.isLoad!!) {
                // A recycled holder may still show a progress bar and changed text from a row that
                // was loading, so both are reset for idle items.
                ViewStateHelper.removeProgressBar(itemView)
                itemView.findViewById<TextView>(R.id.btnManageFollow).text = 
                    itemView.context.getString(R.string.a2)
            }

            // A new listener bound to this user replaces the previous row's listener.
            itemView.setOnClickListener(PendingClickListener(pendingFollower))
        }

        /**
         * Opens the user info dialog when the item is tapped
         */
        private class PendingClickListener(
            private val pendingFollower: UserPending
        ) : View.OnClickListener {
            /**
             * The !! calls throw when id, names or picture URL are missing, so no event is posted
             * for such a user.
             */
            override fun onClick(v: View?) {
                RxBus.getInstance().onNext(
                    ProfileClickEvent(
                        pendingFollower.id!!,
                        pendingFollower.fullName!!,
                        pendingFollower.username!!,
                        pendingFollower.profilePicUrl!!
                    )
                )
            }
        }
    }
}
