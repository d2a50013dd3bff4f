/*
 * Executor that silently drops every runnable it receives, never running any.
 */
package unnamed

import java.util.concurrent.Executor

internal object NewFollowerNoOpExecutor : Executor {
    override fun execute(runnable: Runnable) {/* no op */
    }
}
