package unnamed

/**
 * True while a sync runs.
 */
class EnabledStateEvent(private val enabled: Boolean) {
    /**
     * The value is fixed when the event is made, so a change needs a new event.
     */
    fun isEnabled() = enabled
}
