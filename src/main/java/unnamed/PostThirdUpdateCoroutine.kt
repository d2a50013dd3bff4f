package unnamed

/**
 * Passes the same account key to logout.
 */
internal fun postThirdUpdateCoroutine(viewModel: FollowerViewModel2, c: String) {
    viewModel.logout(c)
}
