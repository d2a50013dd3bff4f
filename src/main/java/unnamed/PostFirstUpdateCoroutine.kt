package unnamed

/**
 * Stores the account key as the current cookie.
 */
internal fun postFirstUpdateCoroutine(viewModel: FollowerViewModel2, c: String) {
    FollowerViewModel2.cookie = c
}
