/*
 * Clears the shared follower list, then suspends for 200 milliseconds.
 */
package unnamed

import kotlinx.coroutines.delay

internal suspend fun delayCoroutine() {
            ListUtil.clear(MainActivityViewModel.listUserFollower)
            delay(200)
}
