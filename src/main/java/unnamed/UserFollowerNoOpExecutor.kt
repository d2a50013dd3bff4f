/*
 * Executor whose execute ignores its runnable, so nothing posted to it ever runs.
 */
package unnamed

import java.util.concurrent.Executor

internal object UserFollowerNoOpExecutor : Executor {
    override fun execute(runnable: Runnable) {/* no op */
    }
}
