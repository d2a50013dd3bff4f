/*
 * Mutable follower snapshot without myId or isLoad; the six-argument constructor fills every
 * field, while the empty one leaves all of them null.
 */
package com.velvenor.follower.model

class MyUserFollowerCache {
    var id: Long? = null
    var username: String? = null
    var fullName: String? = null
    var profilePicUrl: String? = null
    var followedByViewer: Boolean? = null
    var requestedByViewer: Boolean? = null

    constructor()
    constructor(
        id: Long?,
        username: String?,
        fullName: String?,
        profilePicUrl: String?,
        followedByViewer: Boolean?,
        requestedByViewer: Boolean?
    ) {
        this.id = id
        this.username = username
        this.fullName = fullName
        this.profilePicUrl = profilePicUrl
        this.followedByViewer = followedByViewer
        this.requestedByViewer = requestedByViewer
    }
}
