package com.velvenor.follower.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON part of the signed body of an unfollow or cancel request.
 */
data class UserUnfollowParameters(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("csrftoken")
    val csrfToken: String,
    @SerializedName("radio_type")
    val radioType: String
)
