package unnamed

import android.view.View
import android.widget.PopupMenu
import com.velvenor.follower.R

/**
 * The menu of the notification lists: its one item clears the activity rows, the new followers
 * and the unfollowers.
 */
object PopupHelper {

    fun show(view: View, activityRepo: UserActivityRepository, newFollowerRepo: NewFollowerRepository, unfollowRepo: UnFollowerRepository) {
        val popup = PopupMenu(view.context, view)
        // The three calls run on the main thread, in this order, when the item is tapped.
        popup.menu.add(R.string.clear_all).setOnMenuItemClickListener {
            activityRepo.deleteAll()
            newFollowerRepo.markAllRead()
            unfollowRepo.markAllRead()
            // Returning true marks the click as handled.
            true
        }
        popup.show()
    }
}
