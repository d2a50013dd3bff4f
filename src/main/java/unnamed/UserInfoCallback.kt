/*
 * Receives the result of a user-info fetch: the parsed user, or a bare error.
 */
package unnamed

import com.velvenor.follower.model.User

interface UserInfoCallback {
    fun onSuccess(currentUser: User)
    fun onError()
}
