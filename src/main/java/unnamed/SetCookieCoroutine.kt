package unnamed

/**
 * Stores the account key as the current cookie.
 */
internal fun setCookieCoroutine(viewModel: MainActivityViewModel, cookie: String) {
    // The cookie is stored statically, so every screen reads the same cookie.
    MainActivityViewModel.cookie = cookie
}
