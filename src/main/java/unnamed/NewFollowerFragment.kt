/*
 * Shows new followers in a vertical RecyclerView fed by the paged LiveData of a fragment-scoped
 * NewFollowerViewModel. Wiring runs from onActivityCreated, after the view has been inflated, so
 * every requireView lookup finds a view. Each emitted PagedList switches the no-item text on or
 * off. If the list is empty and isFeatureEnabled returns false, a PagedList built over
 * NewFollowerDataSource replaces it, and that list holds only a placeholder entry.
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
import com.velvenor.follower.model.UserNewFollower
import java.util.LinkedList

class NewFollowerFragment : Fragment() {
    companion object {
        fun newInstance(): NewFollowerFragment {
            val fragment =
                NewFollowerFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.ay, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpRecyclerView()
    }

    /**
     * Must run only after onCreateView has returned a view, since requireView throws when there is
     * none.
     */
    private fun setUpRecyclerView() {
        val viewModel =
            ViewModelProvider(this).get(NewFollowerViewModel::class.java)
        val adapter =
            NewFollowerAdapter()
        requireView().findViewById<RecyclerView>(R.id.rclUnfollowing).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.rclUnfollowing).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rclUnfollowing).adapter = adapter

        // Bound to viewLifecycleOwner, so the callback stops when the view is destroyed and its
        // requireView calls always have a view.
        viewModel.followers.observe(
            viewLifecycleOwner,
            object : Observer<PagedList<UserNewFollower>> {
                override fun onChanged(changes: PagedList<UserNewFollower>) {
                    onPagedListChanged(changes)
                }

                fun onPagedListChanged(pagedList: PagedList<UserNewFollower>) {
                    // An empty list with the feature enabled is still submitted as is, leaving the
                    // visible no-item text as the only sign of emptiness.
                    if (pagedList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.txtNoItem).visibility = View.VISIBLE
                        if (!isFeatureEnabled(context)) {
                            // The empty LinkedList gains the placeholder in the data source's
                            // init, so the adapter shows exactly one row. Page size 20 never
                            // matters because no later page arrives.
                            val list = PagedList.Builder(NewFollowerDataSource(LinkedList()),20)
                                .setNotifyExecutor(NewFollowerNoOpExecutor)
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

    class NewFollowerDataSource(private val items: LinkedList<UserNewFollower>) : PageKeyedDataSource<Int, UserNewFollower>() {
        /**
         * Mutates the caller's list in place. An empty list becomes one placeholder, and a list of
         * 3 becomes 4 items with the placeholder at index 0.
         */
        init {
            // placeholder entry with id -1 ahead of the items
            items.also{it.add(0, UserNewFollower(-1, "","","",false,false,0,false,false))}
        }

        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, UserNewFollower>) {
            // A null previous key means loadBefore is never requested. Next key 0 allows a
            // loadAfter call, which never answers.
            callback.onResult(items, null, 0)
        }

        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, UserNewFollower>) {
        }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, UserNewFollower>) {

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
