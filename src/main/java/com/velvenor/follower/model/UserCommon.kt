package com.velvenor.follower.model

/**
 * User information
 */
data class UserCommon(
    val id: Long,
    val username: String,
    val fullName: String,
    val profilePicUrl: String,
    val followedByViewer: Boolean,
    val requestedByViewer: Boolean
)
