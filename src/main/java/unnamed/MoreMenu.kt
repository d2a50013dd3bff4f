package unnamed

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentManager

/**
 * The following screen's 3-dot menu: the same menu as the main screen's.
 */
object MoreMenu {
    fun show(activity: Activity, fragmentManager: FragmentManager, anchor: View, typeTab: UnfollowConfirmDialog.FollowTab) {
        AnimationHelper.showPopupMenu(activity, fragmentManager, anchor, typeTab)
    }
}
