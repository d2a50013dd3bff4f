/*
 * Rebinds the whole follower adapter each time the observed boolean emits true; false emissions do
 * nothing.
 */
package unnamed

import androidx.lifecycle.Observer

internal class DataSetChangedObserver(private val adapter: FollowerAdapter) : Observer<Boolean> {
    override fun onChanged(changes: Boolean) {
        handleChanged(changes)
    }

    private fun handleChanged(bool: Boolean) {
        if (bool) {
            adapter.notifyDataSetChanged()
        }
    }
}
