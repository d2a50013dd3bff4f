/*
 * Executor that discards each submitted runnable without running it.
 */
package unnamed

import java.util.concurrent.Executor

internal object UnfollowerNoOpExecutor : Executor {
    override fun execute(runnable: Runnable) {/* no op */
    }
}
