package com.velvenor.follower.model.removeaccept

import com.google.gson.annotations.SerializedName

/**
 * The answer to ignoring a follow request; only the status is read.
 */
data class RemoveAccept(
    @SerializedName("status")
    val status: String
)
