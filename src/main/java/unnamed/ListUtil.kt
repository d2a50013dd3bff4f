package unnamed

/**
 * Helpers for the shared in-memory lists of FollowerViewModel2.
 */
object ListUtil {
    fun clear(list: MutableList<*>) {
        list.clear()
    }
}
