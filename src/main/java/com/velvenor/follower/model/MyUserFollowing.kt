/*
 * Same fields as the follower record, but implements java.io.Serializable so instances can go
 * through Java serialization, such as a Serializable extra in a Bundle.
 */
package com.velvenor.follower.model

class MyUserFollowing : java.io.Serializable {
    var myId: Long? = null
    var id: Long? = null
    var username: String? = null
    var fullName: String? = null
    var profilePicUrl: String? = null
    var followedByViewer: Boolean? = null
    var requestedByViewer: Boolean? = null
    var isLoad: Boolean? = null

    constructor()
    /**
     * Sets every field except myId, which stays null and must be assigned afterwards.
     */
    constructor(
        id: Long?,
        username: String?,
        fullName: String?,
        profilePicUrl: String?,
        followedByViewer: Boolean?,
        requestedByViewer: Boolean?,
        isLoad: Boolean?
    ) {
        this.id = id
        this.username = username
        this.fullName = fullName
        this.profilePicUrl = profilePicUrl
        this.followedByViewer = followedByViewer
        this.requestedByViewer = requestedByViewer
        this.isLoad = isLoad
    }
}
