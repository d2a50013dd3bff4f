package unnamed

import android.app.Application

/**
 * The app's base Application; MyApp extends it.
 */
open class BaseApplication : Application()
