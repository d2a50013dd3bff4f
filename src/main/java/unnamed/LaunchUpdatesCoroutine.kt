/*
 * Starts three independent IO coroutines in the receiver scope that set the cookie, fetch the user
 * and log out, with no ordering between them.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchUpdatesCoroutine(viewModel: MainActivityViewModel, cookie: String) {
            launch(Dispatchers.IO) { setCookieCoroutine(viewModel, cookie) }
            launch(Dispatchers.IO) { postRefreshCoroutine(viewModel) }
            launch(Dispatchers.IO) { logoutCoroutine(viewModel, cookie) }
}
