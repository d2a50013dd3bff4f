package unnamed

/**
 * Runs logout on the view model; the cookie is not needed there.
 */
internal fun logoutCoroutine(viewModel: MainActivityViewModel, cookie: String) {
    // This returns at once. The result arrives later as "is_logout" on getState.
    viewModel.logout()
}
