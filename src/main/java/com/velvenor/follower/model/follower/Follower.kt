package com.velvenor.follower.model.follower

import com.google.gson.annotations.SerializedName

/**
 * One page of the followers query. A null user ends paging; node ids arrive as strings.
 */
data class Follower(
    @SerializedName("data")
    val data: Data,
    @SerializedName("status")
    val status: String
) {
    /**
     * Gson fills these classes by reflection and ignores Kotlin nullability. A key missing from
     * the response leaves null even in a non-null field.
     */
    data class Data(
        @SerializedName("user")
        val user: User?
    )

    data class User(
        @SerializedName("edge_followed_by")
        val edgeFollowedBy: EdgeFollowedBy
    )

    /**
     * count is the user's total number of followers, not the size of this page.
     */
    data class EdgeFollowedBy(
        @SerializedName("count")
        val count: Int,
        @SerializedName("edges")
        val edges: List<Edge>,
        @SerializedName("page_info")
        val pageInfo: PageInfo
    )

    data class Edge(
        @SerializedName("node")
        val node: Node
    )

    data class Node(
        @SerializedName("id")
        val id: String,
        @SerializedName("username")
        val username: String,
        @SerializedName("full_name")
        val fullName: String,
        @SerializedName("profile_pic_url")
        val profilePicUrl: String,
        @SerializedName("followed_by_viewer")
        val followedByViewer: Boolean,
        @SerializedName("requested_by_viewer")
        val requestedByViewer: Boolean
    )

    /**
     * hasNextPage false marks the last page. The same Gson rule applies if end_cursor is absent.
     */
    data class PageInfo(
        @SerializedName("has_next_page")
        val hasNextPage: Boolean,
        @SerializedName("end_cursor")
        val endCursor: String
    )
}
