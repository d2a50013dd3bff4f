package unnamed

/**
 * Stores the account key as the current cookie.
 */
internal fun postFirstUpdateCoroutine(viewModel: MainActivityViewModel, c: String) {
    MainActivityViewModel.cookie = c
}
