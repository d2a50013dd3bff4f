/*
 * Receives AccountAdapter's row clicks: a chosen account, or a request to add one.
 */
package unnamed

import com.velvenor.follower.model.User

interface AccountCallback {
    fun onAccountSelected(user: User)
    fun onAddAccount()
}
