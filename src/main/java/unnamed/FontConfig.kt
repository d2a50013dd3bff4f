package unnamed

import io.github.inflationx.viewpump.ViewPump

/**
 * The font setup of MyApp: ViewPump, under the name the app uses.
 */
typealias FontConfig = ViewPump
