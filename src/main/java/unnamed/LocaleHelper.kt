package unnamed

import android.content.Context
import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Wraps each activity's context, so the views it inflates get the font set up in MyApp.
 */
object LocaleHelper {
    fun wrapContext(context: Context): Context {
        // The wrapper must be applied before views are inflated, or they miss the font.
        return ViewPumpContextWrapper.wrap(context)
    }
}
