/*
 * Holds a private flag, false by default; ListRefreshEvent is an alias for this same class.
 */
package unnamed

class ShowState(private var isShow: Boolean = false)

typealias ListRefreshEvent = ShowState
