package unnamed

/**
 * Passes the account key straight to setCookie.
 */
internal fun postFirstUpdateCoroutine(viewModel: FollowerViewModel2, c: String) {
    viewModel.setCookie(c)
}
