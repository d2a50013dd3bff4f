package com.velvenor.follower.model.following

import com.google.gson.annotations.SerializedName
import com.velvenor.follower.model.userpending.User

/**
 * The whole following list of a user in one response.
 */
data class Following(
    @SerializedName("status")
    val status: String,
    @SerializedName("users")
    val users: List<User>
)
