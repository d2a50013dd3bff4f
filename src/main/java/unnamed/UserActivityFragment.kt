/*
 * Shows a searchable list of user activity records on top of BaseUserListFragment. It sets mode 3,
 * attaches a UserAdapter to the RecyclerView, and feeds it paged results and a total count from
 * UserActivityViewModel. Typing in the search box toggles the clear button and reruns the view
 * model search with the text wrapped in % signs. setupList ends by running an empty search and
 * attaching the base class scroll listener.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.velvenor.follower.R
import com.velvenor.follower.model.UserActivity
import com.velvenor.follower.utils.WrapContentLinearLayoutManager

class UserActivityFragment : BaseUserListFragment() {

    companion object {
        fun newInstance(): UserActivityFragment {
            return UserActivityFragment().apply {
                // The arguments are an empty Bundle; nothing is passed in.
                arguments = Bundle()
            }
        }
    }

    /**
     * This is created in setupList and is null before then. The observers use it with !!, which
     * works because they are registered after it is set.
     */
    private var adapter: UserAdapter? = null

    override fun setInitialMode() {
        setMode(3)
    }

    override fun setupList() {
        // Scoped to this fragment, so the view model and its paged data survive a rebuild of the
        // view.
        val userActivityViewModel =
            ViewModelProvider(this).get(UserActivityViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.rclUserFrag).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rclUserFrag).layoutManager =
            WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = UserAdapter()

        requireView().findViewById<RecyclerView>(R.id.rclUserFrag).adapter = adapter

        // Observed with viewLifecycleOwner, so a rebuilt view does not add a second observer.
        userActivityViewModel.pagedUsers.observe(viewLifecycleOwner,
            object : Observer<PagedList<UserActivity>> {
                override fun onChanged(userActivities: PagedList<UserActivity>) {
                    @Suppress("UNCHECKED_CAST")
                    adapter!!.submitList(userActivities as PagedList<Any>)
                }
            })

        userActivityViewModel.count.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(integer: Int) {
                // The count is stored in the base class first, so showCount and updateEmptyState
                // both read the new value.
                setCount(integer)
                showCount(getCount())
                updateEmptyState()
            }
        })

        requireView().findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Visibility changes only between VISIBLE and INVISIBLE; a clear button that is
                // GONE is left as it is.
                if (charSequence.isNotEmpty()) {
                    if (requireView().findViewById<ImageView>(R.id.btnClearText).visibility == View.INVISIBLE) {
                        requireView().findViewById<ImageView>(R.id.btnClearText).visibility = View.VISIBLE
                    }
                } else {
                    if (requireView().findViewById<ImageView>(R.id.btnClearText).visibility == View.VISIBLE) {
                        requireView().findViewById<ImageView>(R.id.btnClearText).visibility = View.INVISIBLE
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // The text is wrapped in % on both sides, so "ann" becomes "%ann%" and clearing
                // the box sends "%%".
                userActivityViewModel.search("%$editable%")
            }
        })
        // The first load passes "" unwrapped, unlike later searches, which send "%%" for an empty
        // box.
        userActivityViewModel.search("")
        attachScrollListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.ax
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
