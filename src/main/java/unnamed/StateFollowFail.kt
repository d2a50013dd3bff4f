/*
 * Immutable value pairing a type string with a message string.
 */
package unnamed

data class StateFollowFail(
        val type: String, val message: String)
