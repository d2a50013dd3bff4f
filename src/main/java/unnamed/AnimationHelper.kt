package unnamed

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.velvenor.follower.R

/**
 * The main screen's small animations and the 3-dot menus that start a batch unfollow.
 */
object AnimationHelper {
    private const val DURATION = 300L

    /**
     * Turns the view until its animation is cancelled; started with startAnimation, so the caller
     * finds it again through view.animation.
     */
    fun spin(view: View) {
        // Pivots at the view's own centre. One linear turn per second, so the repeats join without
        // a pause.
        val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 1000
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        view.startAnimation(animation)
    }

    fun rotate(view: View, from: Float, to: Float) {
        // Starts from the given value, not the view's current rotation, so the view jumps first
        // when the two differ.
        ObjectAnimator.ofFloat(view, "rotation", from, to).setDuration(DURATION).start()
    }

    fun fade(view: View, from: Float, to: Float) {
        ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(DURATION).start()
    }

    fun slide(view: View, from: Float, to: Float) {
        ObjectAnimator.ofFloat(view, "translationX", from, to).setDuration(DURATION).start()
    }

    /**
     * Offers the top 50 and the bottom 50 of the tab's list; either opens the confirm dialog.
     */
    fun showPopupMenu(activity: Activity, fragmentManager: FragmentManager, anchor: View, typeTab: UnfollowConfirmDialog.FollowTab) {
        val popupMenu = PopupMenu(activity, anchor)
        popupMenu.menu.add(0, 0, 0, R.string.unfollow_top)
        popupMenu.menu.add(0, 1, 1, R.string.unfollow_bottom)
        // Item id 0, the top entry, passes true; id 1 passes false.
        popupMenu.setOnMenuItemClickListener { item ->
            UnfollowConfirmDialog(typeTab, item.itemId == 0).show(fragmentManager, "")
            true
        }
        popupMenu.show()
    }

    /**
     * The menu of the following list as a whole, for a tab that has no list of its own to unfollow.
     */
    fun showFollowMenu(anchor: View) {
        var context = anchor.context
        // Unwraps ContextWrapper layers until it reaches a FragmentActivity. A context that is
        // neither throws ClassCastException.
        while (context !is FragmentActivity) context = (context as ContextWrapper).baseContext
        val activity: FragmentActivity = context
        showPopupMenu(activity, activity.supportFragmentManager, anchor, UnfollowConfirmDialog.FollowTab.FOLLOWING)
    }
}
