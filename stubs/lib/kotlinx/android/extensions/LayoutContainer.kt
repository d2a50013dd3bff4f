// Stand-in for Kotlin Android Extensions' LayoutContainer (the Gradle-only compiler plugin can't
// run in this Maven build): the view that the kotlinx.android.synthetic accessors in stubs/lib
// look their views up in.
package kotlinx.android.extensions

import android.view.View

interface LayoutContainer {
    val containerView: View?
}
