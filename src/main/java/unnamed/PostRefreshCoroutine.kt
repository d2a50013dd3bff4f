/*
 * Runs the view model's fetchUser on the caller's thread.
 */
package unnamed

internal fun postRefreshCoroutine(viewModel: MainActivityViewModel) {
            viewModel.fetchUser()
}
