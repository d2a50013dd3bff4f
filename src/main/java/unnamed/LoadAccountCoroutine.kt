/*
 * Reads the cookie, defaulting to an empty string, and waits for cleanup to finish. It then starts
 * the update coroutines in viewModelScope, so they outlive this call.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.loadAccountCoroutine(viewModel: MainActivityViewModel){
            val cookie = MainActivityViewModel.user?.cookie ?: ""
            launch(Dispatchers.IO) { runCleanupCoroutine(viewModel) }.join()
            viewModel.viewModelScope.launch(Dispatchers.IO){
                launchUpdatesCoroutine(viewModel, cookie)
            }
}
