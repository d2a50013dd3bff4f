/*
 * Data class holding one mutable Boolean status; equality compares only that flag.
 */
package unnamed

data class HideKeyboard(var status: Boolean)
