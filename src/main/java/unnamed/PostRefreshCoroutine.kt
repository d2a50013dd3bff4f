package unnamed

/**
 * Triggers a user fetch on the view model.
 */
internal fun postRefreshCoroutine(viewModel: FollowerViewModel2) {
            viewModel.fetchUser()
}
