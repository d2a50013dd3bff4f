/*
 * Gson target for one page of users, with a nullable nextMaxId and a status string.
 */
package com.velvenor.follower.model.userpending

import com.google.gson.annotations.SerializedName

data class UserPending(
    @SerializedName("next_max_id")
    val nextMaxId: String?,
    @SerializedName("status")
    val status: String,
    @SerializedName("users")
    val users: List<User>
)
