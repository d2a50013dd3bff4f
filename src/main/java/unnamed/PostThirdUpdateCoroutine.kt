package unnamed

/**
 * Runs logout on the view model; the account key is not needed there.
 */
internal fun postThirdUpdateCoroutine(viewModel: MainActivityViewModel, c: String) {
    viewModel.logout()
}
