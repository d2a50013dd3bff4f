/*
 * Holds four relationship flags and a status string that Gson fills from the JSON keys named in
 * the annotations. The fields are private with read-only getters, and equality covers all five.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class Friendship {
    @SerializedName("followed_by")
    private var followedBy: Boolean = false
    @SerializedName("following")
    private var following: Boolean = false
    @SerializedName("incoming_request")
    private var incomingRequest: Boolean = false
    @SerializedName("outgoing_request")
    private var outgoingRequest: Boolean = false
    @SerializedName("status")
    private var status: String? = null

    fun isFollowedBy(): Boolean = followedBy

    fun isFollowing(): Boolean = following

    fun isIncomingRequest(): Boolean = incomingRequest

    fun isOutgoingRequest(): Boolean = outgoingRequest

    fun getStatus(): String? = status

    override fun toString(): String  =
            "Friendship(followedBy=$followedBy, following=$following, incomingRequest=$incomingRequest, outgoingRequest=$outgoingRequest, status=$status)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Friendship) return false
        return followedBy == other.followedBy &&
                following == other.following &&
                incomingRequest == other.incomingRequest &&
                outgoingRequest == other.outgoingRequest &&
                status == other.status
    }

    /**
     * Combines the same five fields that equals compares, so equal objects hash alike. For
     * example, followedBy true, the others false and status null gives 1, 31, 961, 29791, 923521.
     */
    override fun hashCode(): Int {
        var result = if (followedBy) 1 else 0
        result = 31 * result + (if (following) 1 else 0)
        result = 31 * result + (if (incomingRequest) 1 else 0)
        result = 31 * result + (if (outgoingRequest) 1 else 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }
}
