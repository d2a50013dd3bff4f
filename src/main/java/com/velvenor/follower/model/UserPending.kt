package com.velvenor.follower.model

/**
 * One row of user_pending: a user whose follow request waits for the viewer. The no-argument
 * constructor leaves every field null; myId is set by neither constructor.
 */
data class UserPending(
    var id: Long? = null,
    var username: String? = null,
    var fullName: String? = null,
    var profilePicUrl: String? = null,
    var isPrivate: Boolean? = null,
    var isLoad: Boolean? = null
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy.
     */
    var myId: Long? = null
}
