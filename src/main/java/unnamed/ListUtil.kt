package unnamed

/**
 * Helpers for the shared in-memory lists of MainActivityViewModel.
 */
object ListUtil {
    fun clear(list: MutableList<*>) {
        // The list is emptied in place, so every holder of the same list sees it empty.
        list.clear()
    }
}
