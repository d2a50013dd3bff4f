package unnamed

/**
 * A dialog's state change, such as dialog_is_showing or dialog_suggest_install.
 */
data class DialogEvent(val action: String)
