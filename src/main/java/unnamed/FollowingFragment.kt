/*
 * Fills the shared list screen with paged rows from a NotFollowingBackViewModel scoped to this
 * fragment. When a paged result is empty and the device has no connection, the adapter instead
 * gets a PagedList built over FollowingDataSource. That list's single page is a copy of the result
 * headed by an entry with id -1. A count observer drives the label and the empty state, an
 * isHideAds observer rebinds rows, and each edit of the search field reruns the model search.
 */
package unnamed

import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvenor.follower.R
import com.velvenor.follower.model.MyUserFollowing
import com.velvenor.follower.utils.WrapContentLinearLayoutManager

import java.util.LinkedList
import java.util.concurrent.Executor


class FollowingFragment : BaseUserListFragment() {
    override fun getLayoutId() = R.layout.ax
    override fun setInitialMode() {
        setMode(0)
    }
    override fun setupList() {
        val model = ViewModelProvider(this)[NotFollowingBackViewModel::class.java]
        val rcl = requireView().findViewById<RecyclerView>(R.id.rclUserFrag)
        rcl.setHasFixedSize(true)
        rcl.layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = FollowingAdapter(true)
        rcl.adapter = adapter
        // Each emitted PagedList replaces the adapter contents. The fallback branch is taken only
        // when the list is empty and NetworkUtils reports no connection.
        model.pagedFollowing.observe(viewLifecycleOwner, Observer {
            // An empty result while the app is unpaid is wrapped in a local data source that holds
            // a single page of size 20.
            if (it.isEmpty() && !NetworkUtils.isConnected(context)) {

                // Unpaid with an empty result: page a local copy of the list, with its ad slot row
                adapter.submitList(PagedList.Builder(FollowingDataSource(LinkedList(it)), 20).setNotifyExecutor(Executor { }).setFetchExecutor(AsyncTask.THREAD_POOL_EXECUTOR).build())
            } else {
                // Otherwise the model's list is shown unchanged, including an empty one while
                // connected.
                adapter.submitList(it)
            }
        })
        model.count.observe(viewLifecycleOwner, Observer {
            // Stores the total before showCount and updateEmptyState, which read the stored value.
            setCount(it)
            showCount(getCount())
            updateEmptyState()

        })
        // A true value rebinds every row; a false value changes nothing.
        model.isHideAds.observe(viewLifecycleOwner, Observer {
            if (it) {
                adapter.notifyDataSetChanged()
            }
        })
        // By default, start searching with empty
        model.search("")
        requireView().findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty()) {
                    if (requireView().findViewById<ImageView>(R.id.btnClearText).visibility == View.INVISIBLE) {
                        requireView().findViewById<ImageView>(R.id.btnClearText).visibility = View.VISIBLE
                    }
                } else {
                    if (requireView().findViewById<ImageView>(R.id.btnClearText).visibility == View.VISIBLE) {
                        requireView().findViewById<ImageView>(R.id.btnClearText).visibility = View.INVISIBLE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // For example, "an" searches "%an%", and clearing the field searches "%%".
                model.search("%$s%")
            }

        })
        attachScrollListener()
    }

    /**
     * Only delegates; the bus cleanup happens in the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Serves the whole list as one initial page, so the page size of 20 given to the builder does
     * not split it. Built from an empty result, the pager receives just the entry with id -1.
     */
    class FollowingDataSource(private val items: LinkedList<MyUserFollowing>) : PageKeyedDataSource<Int, MyUserFollowing>() {
        /**
         * Inserts into the list it receives. At the call site that list is a fresh LinkedList
         * copy, so the model's PagedList is left untouched.
         */
        init {
            // Placeholder entry at the head of the list
            items.add(0, MyUserFollowing(-1, "", "", "", false, false, false))
        }

        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, MyUserFollowing>) {
            // A null previous key marks that there is no earlier page; 0 is given as the key for
            // the next load.
            callback.onResult(items, null, 0)
        }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, MyUserFollowing>) {

        }

        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, MyUserFollowing>) {

        }
    }

    companion object {
        /**
         * The arguments bundle is created empty.
         */
        fun newInstance() = FollowingFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

}
