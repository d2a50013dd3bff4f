package unnamed

/**
 * Disposables are cleared first, then addAccount runs.
 */
internal fun runCleanupCoroutine(viewModel: FollowerViewModel2) {
            viewModel.clearDisposables()
            viewModel.addAccount()
}
