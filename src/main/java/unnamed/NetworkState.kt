/*
 * Holds a status string with an optional message; equality compares both.
 */
package unnamed

data class NetworkState(
    val status: String,
    val message: String?
) {

    companion object NetworkStateCompanion
}
