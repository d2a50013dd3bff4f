/*
 * Mutable holder pairing a UserCommon with a state string and an optional message; without
 * arguments it starts from a placeholder user of 0L, empty strings and false flags.
 */
package unnamed

import com.velvenor.follower.model.UserCommon

class FollowState() {
    var user: UserCommon = UserCommon(0L, "", "", "", false, false)
    var state: String = ""
    var message: String? = null

    constructor(user: UserCommon, state: String) : this() {
        this.user = user
        this.state = state
    }

    constructor(user: UserCommon, state: String, message: String?) : this() {
        this.user = user
        this.state = state
        this.message = message
    }

    companion object
}
