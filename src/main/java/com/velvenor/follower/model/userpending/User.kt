/*
 * Holds one account entry that Gson reads from JSON, mapping snake_case keys onto properties; only
 * fullName is nullable, so it may be absent.
 */
package com.velvenor.follower.model.userpending

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("full_name")
    val fullName: String?,
    @SerializedName("is_private")
    val isPrivate: Boolean,
    @SerializedName("is_verified")
    val isVerified: Boolean,
    @SerializedName("pk")
    val pk: Long,
    @SerializedName("profile_pic_url")
    val profilePicUrl: String,
    @SerializedName("username")
    val username: String
)
