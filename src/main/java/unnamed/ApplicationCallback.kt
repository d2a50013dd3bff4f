package unnamed

import android.app.Application

/**
 * The application handed to Bootstrap at start.
 */
class ApplicationCallback(val application: Application)
