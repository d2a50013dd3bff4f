/*
 * Immutable value bundling a user's id, full name, user name and picture URL.
 */
package unnamed

data class ProfileClickEvent(
        val userId: Long,
        val fullName: String,
        val userName: String,
        val profilePicUrl: String)
