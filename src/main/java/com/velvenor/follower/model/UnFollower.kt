/*
 * Follower record extended with a time value and an isNew flag, which start at 0 and false instead
 * of null.
 */
package com.velvenor.follower.model

class UnFollower {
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
     * Stores time and isNew exactly as passed, so a null argument replaces the 0 and false
     * defaults; those defaults hold only for the empty constructor, and myId stays null either
     * way.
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
