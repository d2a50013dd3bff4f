package com.velvenor.follower.model.following

import com.google.gson.annotations.SerializedName

/**
 * The whole following list of a user in one response.
 */
data class Following(
    @SerializedName("status")
    val status: String,
    @SerializedName("users")
    val users: List<User>
) {
    data class User(
        @SerializedName("pk")
        val pk: Long,
        @SerializedName("username")
        val username: String,
        @SerializedName("full_name")
        val fullName: String?,
        @SerializedName("profile_pic_url")
        val profilePicUrl: String
    )
}
