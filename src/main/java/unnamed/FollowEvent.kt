package unnamed

import com.velvenor.follower.model.UserCommon

/**
 * A follow action asked for from a row or a dialog: type is follow, un_follow, cancel, accept or
 * remove; tableType picks the table whose row shows the spinner meanwhile.
 */
data class FollowEvent(val user: UserCommon, val type: String, val tableType: Int)
