package unnamed

/**
 * Runs logout on the view model; the account key is not needed there.
 */
internal fun postThirdUpdateCoroutine(viewModel: FollowerViewModel2, c: String) {
    viewModel.logout()
}
