package com.velvenor.follower.model.user

import com.google.gson.annotations.SerializedName

/**
 * A user's profile; the nullable fields may be missing from the response.
 */
data class User(
    @SerializedName("status")
    val status: String,
    @SerializedName("user")
    val user: Profile
) {
    /**
     * pk is held as a Long and the counts as Int. A count left out of the response arrives as
     * null, not zero.
     */
    data class Profile(
        @SerializedName("pk")
        val pk: Long,
        @SerializedName("username")
        val username: String,
        @SerializedName("full_name")
        val fullName: String?,
        @SerializedName("profile_pic_url")
        val profilePicUrl: String,
        @SerializedName("follower_count")
        val followerCount: Int?,
        @SerializedName("following_count")
        val followingCount: Int?,
        @SerializedName("is_private")
        val isPrivate: Boolean?,
        @SerializedName("is_verified")
        val isVerified: Boolean?
    )
}
