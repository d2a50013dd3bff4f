/*
 * Lists unfollowers in a vertical RecyclerView, fed from UnFollowerViewModel's paged LiveData,
 * with all setup done inside onActivityCreated. The ViewModel comes from ViewModelProvider(this),
 * so it is scoped to this fragment and survives configuration changes. Each emission toggles the
 * no-item text. When the list is empty and isFeatureEnabled returns false, a PagedList over
 * UnfollowerDataSource is submitted in its place, containing only a placeholder with id -1.
 */
package unnamed

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvenor.follower.R
import com.velvenor.follower.model.UnFollower
import com.velvenor.follower.utils.WrapContentLinearLayoutManager
import java.util.LinkedList

class UnfollowerFragment : Fragment() {
    companion object {
        fun newInstance(): UnfollowerFragment {
            val fragment =
                UnfollowerFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Shares R.layout.ay with the new-follower screen, so that layout must hold both
        // rclUnfollowing and txtNoItem.
        return inflater.inflate(R.layout.ay, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val viewModel =
            ViewModelProvider(this)[UnFollowerViewModel::class.java]
        requireView().findViewById<RecyclerView>(R.id.rclUnfollowing).setHasFixedSize(true) //keeps the layout size consistent independent of adapter items
        // Built with the same vertical, non-reversed arguments a plain LinearLayoutManager would
        // take.
        val layoutManager =
            WrapContentLinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
        requireView().findViewById<RecyclerView>(R.id.rclUnfollowing).layoutManager = layoutManager
        val adapter =
            UnFollowerAdapter()
        requireView().findViewById<RecyclerView>(R.id.rclUnfollowing).adapter = adapter

        // Observed through viewLifecycleOwner, so the callback ends with the view and its
        // requireView calls do not throw.
        viewModel.unFollowers.observe(
            viewLifecycleOwner,
            object : Observer<PagedList<UnFollower>> {
                override fun onChanged(changes: PagedList<UnFollower>) {
                    onPagedListChanged(changes)
                }

                fun onPagedListChanged(pagedList: PagedList<UnFollower>) {
                    if (pagedList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.txtNoItem).visibility = View.VISIBLE
                        // With the feature enabled, the empty list itself is submitted and only
                        // the no-item text marks it as empty.
                        if (!isFeatureEnabled(
                                context
                            )
                        ) {
                            // Page size 20 has no effect, because the source hands over everything
                            // in loadInitial and loadAfter never returns data.
                            val list = PagedList.Builder(UnfollowerDataSource(LinkedList()),20)
                                .setNotifyExecutor(UnfollowerNoOpExecutor)
                                .setFetchExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                                .build()
                            adapter.submitList(list)
                        } else {
                            adapter.submitList(pagedList)
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.txtNoItem).visibility = View.INVISIBLE
                        adapter.submitList(pagedList)
                    }
                }
            })
        RecyclerViewUtils.disableChangeAnimations(requireView().findViewById<RecyclerView>(R.id.rclUnfollowing))
    }

    class UnfollowerDataSource(private val items: LinkedList<UnFollower>) : PageKeyedDataSource<Int, UnFollower>() {
        /**
         * Inserts into the list it was given, so the caller's LinkedList grows by one. An empty
         * list yields exactly one item.
         */
        init {
            // placeholder entry with id -1 ahead of the items
            items.also{it.add(0, UnFollower(-1, "","","",false,false,0,false,false))}
        }

        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, UnFollower>) {
            // A null previous key stops loadBefore requests. Key 0 lets loadAfter be called, but
            // it leaves its callback unanswered.
            callback.onResult(items, null, 0)
        }

        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, UnFollower>) {
        }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, UnFollower>) {

        }
    }

    /**
     * Needs no cleanup of its own, because both the observer and its view references end with
     * viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
