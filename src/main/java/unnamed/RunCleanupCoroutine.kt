/*
 * Clears the view model's disposables, then calls addAccount, in that order.
 */
package unnamed

internal fun runCleanupCoroutine(viewModel: MainActivityViewModel) {
            viewModel.clearDisposables()
            viewModel.addAccount()
}
