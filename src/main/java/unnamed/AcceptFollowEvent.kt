package unnamed

import com.velvenor.follower.model.UserCommon

/**
 * An accepted follow request, with whether you follow that user and have asked to.
 */
data class AcceptFollowEvent(val user: UserCommon, val isFollowed: Boolean, val isRequested: Boolean)
