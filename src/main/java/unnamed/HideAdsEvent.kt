package unnamed

/**
 * Posted on the bus when list ads are to be hidden (the app became paid); the list view models
 * rebind their rows on a true value.
 */
data class HideAdsEvent(val isHidden: Boolean)
