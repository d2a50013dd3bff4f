/*
 * Follower record with the same fields and defaults as the unfollower record, carrying time and
 * isNew alongside the profile data.
 */
package com.velvenor.follower.model

class UserNewFollower {
    var myId: Long? = null
    var time: Int? = 0
    var isNew: Boolean? = false
    var id: Long? = null
    var username: String? = null
    var fullName: String? = null
    var profilePicUrl: String? = null
    var followedByViewer: Boolean? = null
    var requestedByViewer: Boolean? = null
    var isLoad: Boolean? = null

    constructor()
    /**
     * Every argument is stored as given, so a null time or isNew replaces the 0 and false
     * defaults; myId is left null.
     */
    constructor(
        id: Long?,
        username: String?,
        fullName: String?,
        profilePicUrl: String?,
        followedByViewer: Boolean?,
        requestedByViewer: Boolean?,
        time: Int?,
        isNew: Boolean?,
        isLoad: Boolean?
    ) {
        this.id = id
        this.username = username
        this.fullName = fullName
        this.profilePicUrl = profilePicUrl
        this.followedByViewer = followedByViewer
        this.requestedByViewer = requestedByViewer
        this.time = time
        this.isNew = isNew
        this.isLoad = isLoad
    }
}
