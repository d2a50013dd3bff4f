/*
 * Data class holding one mutable Boolean status, with value-based equality and copy.
 */
package unnamed

data class HideSearch(var status: Boolean)
