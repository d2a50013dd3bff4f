package unnamed

import com.velvenor.follower.R

/**
 * The view ids of the app's layouts, under the names the screens use for them.
 */
typealias Ids = R.id
typealias ViewIds = R.id
