/*
 * Shows the user's followers as a searchable list by filling BaseUserListFragment's hooks for
 * mode, layout id and setupList. setupList takes a fragment-scoped FansViewModel and observes
 * three of its LiveData against the view lifecycle. Paged followers go to a FollowerAdapter, the
 * count is stored and displayed, and isHideAds forces a full rebind when true. Typing in edtSearch
 * sends a wrapped query to the ViewModel and toggles the clear button. No no-item text is set
 * here; the empty state is refreshed from the count observer instead.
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
import com.velvenor.follower.model.MyUserFollower
import com.velvenor.follower.utils.WrapContentLinearLayoutManager
import java.util.LinkedList

class UserFollowerFragment : BaseUserListFragment() {
    companion object {
        fun newInstance(): UserFollowerFragment {
            val fragment =
                UserFollowerFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setInitialMode() {
        setMode(1)
    }

    override fun getLayoutId(): Int {
        return R.layout.ax
    }

    override fun setupList() {
        val viewModel =
            ViewModelProvider(this).get(FansViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.rclUserFrag).setHasFixedSize(true)
        val layoutManager =
            WrapContentLinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
        requireView().findViewById<RecyclerView>(R.id.rclUserFrag).layoutManager = layoutManager
        val adapter =
            FollowerAdapter()
        requireView().findViewById<RecyclerView>(R.id.rclUserFrag).adapter = adapter

        // Observed with viewLifecycleOwner, so a rebuilt view does not add a second observer.
        viewModel.followers.observe(
            viewLifecycleOwner,
            object : Observer<PagedList<MyUserFollower>> {
                override fun onChanged(changes: PagedList<MyUserFollower>) {
                    onPagedListChanged(changes)
                }

                fun onPagedListChanged(
                    pagedList: PagedList<MyUserFollower>
                ) {
                    // Both checks must hold; an empty list with the feature enabled goes to the
                    // adapter unchanged.
                    if (pagedList.isEmpty() && !isFeatureEnabled(
                            context
                        )
                    ) {
                        // Copies pagedList, which is empty in this branch, so the data source ends
                        // up with the placeholder alone.
                        val list: PagedList<MyUserFollower> = PagedList.Builder(
                            UserFollowerDataSource(LinkedList(pagedList)),20
                        )
                            .setNotifyExecutor(UserFollowerNoOpExecutor)
                            .setFetchExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                            .build()
                        adapter.submitList(list)
                    } else {
                        adapter.submitList(pagedList)
                    }
                }
            })
        viewModel.count.observe(
            viewLifecycleOwner,
            object : Observer<Int> {
                override fun onChanged(changes: Int) {
                    onCountChanged(changes)
                }

                // The stored count is updated first; getCount and updateEmptyState are called only
                // after setCount.
                fun onCountChanged(count: Int) {
                    setCount(count)
                    showCount(getCount())
                    updateEmptyState()
                }
            })
        // Only true emissions act, and each one rebinds every row rather than a changed range.
        viewModel.isHideAds.observe(viewLifecycleOwner, DataSetChangedObserver(adapter))
        // Sets a query before any text is typed; every later query comes from the watcher below.
        viewModel.search("")
        requireView().findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // For example, typing ann sends %ann%, while clearing the field sends %% rather
                // than the initial unwrapped query.
                viewModel.search("%$editable%")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Visibility is written only when it differs from the target, so the clear button
            // shows for non-empty text and hides again once the field is empty.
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
        })
        // Called last, once the adapter, the observers and the text watcher are in place.
        attachScrollListener()
    }

    class UserFollowerDataSource(private val items: LinkedList<MyUserFollower>) : PageKeyedDataSource<Int, MyUserFollower>() {
        /**
         * Same in-place insertion as the other sources: the placeholder takes index 0 and shifts
         * any existing items down by one.
         */
        init {
            // placeholder entry with id -1 ahead of the items
            items.also{it.add(0, MyUserFollower( -1, "","", "", false,false,false))}
        }

        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, MyUserFollower>) {
            // A null previous key stops loadBefore, and loadAfter below never calls its callback,
            // so this single page is all the list gets.
            callback.onResult(items, null, 0)
        }

        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, MyUserFollower>) {
        }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, MyUserFollower>) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
