package unnamed

import kotlinx.android.extensions.LayoutContainer

/**
 * A row holder, which gives its row's view as containerView.
 */
interface ViewContainer : LayoutContainer
