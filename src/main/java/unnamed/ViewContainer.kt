package unnamed

import android.view.View
import kotlinx.android.extensions.LayoutContainer

/**
 * A row's view; holders give it under one of three names and the others follow from it.
 */
interface ViewContainer : LayoutContainer {
    override val containerView: View? get() = getView()
    fun getItemView(): View = containerView!!
    fun getView(): View = getItemView()
}
