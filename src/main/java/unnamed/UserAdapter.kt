/*
 * Shows a paged list of mixed items, either UserActivity or MyUserFollower, in rows inflated from
 * layout b1. The diff callback matches items by type and id and compares their contents with
 * equals. Each bind fills the picture, the names and the follow button. Taps do not act directly:
 * the follow button posts a FollowEvent and a row tap posts a ProfileClickEvent on RxBus. Each
 * user's isLoad flag blocks repeat follow clicks while it is true.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.velvenor.follower.model.MyUserFollower
import com.velvenor.follower.model.UserActivity
import com.velvenor.follower.model.UserCommon
import kotlinx.android.synthetic.main.b1.*

class UserAdapter : PagedListAdapter<Any, RecyclerView.ViewHolder>(UserDiffCallback()) {

    // The cast holds because onCreateViewHolder only ever creates a UserViewHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as UserViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    // viewType is ignored, so every row uses the same layout whatever the item type.
    fun createHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder.create(parent)
    }

    fun bindHolder(holder: UserViewHolder, position: Int) {
        // A position of RecyclerView.NO_POSITION or lower has no item, so nothing is bound.
        if (position <= RecyclerView.NO_POSITION)
            return
        // Exceptions thrown by the bind calls, such as from their !! checks on null fields, are
        // caught and ignored.
        try {
            // getItem can return null for a placeholder that has not loaded yet; null, and any
            // type other than the two below, matches no branch, so the row is left as it was.
            when (val user = this.getItem(position)) {
                is UserActivity -> {
                    holder.bindActivity(user)
                }
                is MyUserFollower -> {
                    holder.bindFollower(user)
                }
            }

        } catch (e: Exception) {

        }
    }

    class UserDiffCallback : DiffUtil.ItemCallback<Any>() {
        /**
         * Items match only when both are of the same one of the two types and share an id; a
         * UserActivity and a MyUserFollower that both have id 5 count as different items.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            if (oldItem is UserActivity && newItem is UserActivity)
                return oldItem.id == newItem.id
            if (oldItem is MyUserFollower && newItem is MyUserFollower)
                return oldItem.id == newItem.id
            return false
        }

        /**
         * Relies on the items' own equals, so change detection is only as fine as that equality.
         */
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return oldItem == newItem
        }
    }

    class UserViewHolder(v: View) : RecyclerView.ViewHolder(v), ViewContainer {
        /**
         * The imported b1 view accessors used below, such as imgUser and btnManageFollow, are
         * resolved against this view.
         */
        override val containerView: View
            get() = itemView

        companion object {
            fun create(parent: ViewGroup): UserViewHolder {
                // attachToRoot is false because RecyclerView attaches the row itself.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.b1, parent, false)
                return UserViewHolder(view)
            }
        }

        /**
         * Every bind replaces the click listeners and redraws the button, so a recycled row does
         * not keep the previous user's handlers.
         */
        fun bindActivity(user: UserActivity) {
            Glide.with(imgUser.context)
                .load(user.profilePicUrl)
                .into(imgUser)
            txtFullNameUser.text = user.fullName
            txtUserNameUser.text = user.username
            btnManageFollow.setOnClickListener {
                // While isLoad is true, further clicks are ignored; the flag is set before any
                // event is posted.
                if (user.isLoad!!)
                    return@setOnClickListener
                user.isLoad = true
                // Null fields fall back to 0, empty strings or false, so the event always carries
                // values.
                val follower = UserCommon(
                    user.id ?: 0,
                    username = user.username ?: "",
                    fullName = user.fullName ?: "",
                    profilePicUrl = user.profilePicUrl ?: "",
                    followedByViewer = user.followedByViewer ?: false,
                    requestedByViewer = user.requestedByViewer ?: false
                )
                // A pending request is cancelled instead. This path returns before
                // updateButtonState, so the button is not redrawn here and isLoad stays true.
                if (user.requestedByViewer!!) {
                    RxBus.get().onNext(FollowEvent(follower, "cancel", 0))
                    return@setOnClickListener
                }
                // Followed users get an un_follow event and others a follow event; either way
                // isLoad is already true when updateButtonState redraws the button.
                if (user.followedByViewer!!) {
                    RxBus.get().onNext(FollowEvent(follower, "un_follow", 2))
                } else
                    RxBus.get().onNext(FollowEvent(follower, "follow", 0))
                AppHelper.updateButtonState(
                    user.isLoad!!,
                    btnManageFollow,
                    rlContainer,
                    user.requestedByViewer!!,
                    user.followedByViewer!!
                )
            }
            // Draws the button from the flags as they are at bind time; the !! calls throw if
            // isLoad, requestedByViewer or followedByViewer is null, which bindHolder catches.
            AppHelper.updateButtonState(
                user.isLoad!!,
                btnManageFollow,
                rlContainer,
                user.requestedByViewer!!,
                user.followedByViewer!!
            )
            // A tap on the row posts a ProfileClickEvent for this user.
            itemView.setOnClickListener(UserClickListener(user))
        }

        /**
         * Follows the same flow as bindActivity, but for a MyUserFollower, and uses
         * FollowerClickListener for row taps.
         */
        fun bindFollower(user: MyUserFollower) {
            Glide.with(imgUser.context)
                .load(user.profilePicUrl)
                .into(imgUser)
            txtFullNameUser.text = user.username
            txtUserNameUser.text = user.fullName
            btnManageFollow.setOnClickListener {
                if (user.isLoad!!)
                    return@setOnClickListener
                user.isLoad = true
                val follower = UserCommon(
                    user.id ?: 0,
                    username = user.username ?: "",
                    fullName = user.fullName ?: "",
                    profilePicUrl = user.profilePicUrl ?: "",
                    followedByViewer = user.followedByViewer ?: false,
                    requestedByViewer = user.requestedByViewer ?: false
                )
                if (user.requestedByViewer!!) {
                    RxBus.get().onNext(FollowEvent(follower, "cancel", 0))
                    return@setOnClickListener
                }
                if (user.followedByViewer!!) {
                    RxBus.get().onNext(FollowEvent(follower, "un_follow", 2))
                } else
                    RxBus.get().onNext(FollowEvent(follower, "follow", 0))
                AppHelper.updateButtonState(
                    user.isLoad!!,
                    btnManageFollow,
                    rlContainer,
                    user.requestedByViewer!!,
                    user.followedByViewer!!
                )
            }
            AppHelper.updateButtonState(
                user.isLoad!!,
                btnManageFollow,
                rlContainer,
                user.requestedByViewer!!,
                user.followedByViewer!!
            )
            itemView.setOnClickListener(FollowerClickListener(user))
        }

        /**
         * Keeps the item, so a tap sends its current id, names and picture URL; the !! calls run
         * at click time, outside bindHolder's catch.
         */
        private class UserClickListener(val activity: UserActivity) : View.OnClickListener {
            override fun onClick(view: View) {
                RxBus.get().onNext(
                    ProfileClickEvent(
                        activity.id!!,
                        activity.fullName!!,
                        activity.username!!,
                        activity.profilePicUrl!!
                    )
                )
            }
        }

        /**
         * Works like UserClickListener, but for a MyUserFollower.
         */
        private class FollowerClickListener(val follower: MyUserFollower) : View.OnClickListener {
            override fun onClick(view: View) {
                RxBus.get().onNext(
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
