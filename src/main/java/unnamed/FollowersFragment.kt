/*
 * Fills the shared list screen from a MutualViewModel scoped to this fragment. A list observer
 * submits rows to a FollowingAdapter, and a count observer updates the stored total, the label and
 * the empty state. Each edit of the search field reruns the model search.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvenor.follower.R
import com.velvenor.follower.utils.WrapContentLinearLayoutManager


/**
 * The mutual list (tab 2); unlike FollowingFragment it has no offline fallback and no
 * data-changed rebind.
 */
class FollowersFragment : BaseUserListFragment() {
    override fun getLayoutId() = R.layout.ax
    /**
     * Set in setupList before the list observer is registered, so the observer's !! always finds
     * it.
     */
    private var adapter: FollowingAdapter? = null

    override fun setInitialMode() {
        setMode(2)
    }

    override fun setupList() {
        // ViewModelProvider(this) ties the model to the fragment, so it outlives each view. The
        // observers below use viewLifecycleOwner, so they are removed with every view.
        val model = ViewModelProvider(this).get(MutualViewModel::class.java)
        val rcl = requireView().findViewById<RecyclerView>(R.id.rclUserFrag)
        rcl.setHasFixedSize(true)
        rcl.layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = FollowingAdapter(false)
        rcl.adapter = adapter
        model.followings.observe(viewLifecycleOwner, Observer {
            adapter!!.submitList(it)
        })
        // The total is stored before showCount and updateEmptyState run, because updateEmptyState
        // reads the stored value.
        model.count.observe(viewLifecycleOwner, Observer {
            setCount(it)
            showCount(getCount())
            updateEmptyState()
        })

        // The first search uses a bare empty string. Later edits wrap the text, so clearing the
        // field searches "%%" rather than "".
        model.search("")
        requireView().findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps the clear button in step with the text; the base search button checks its
                // visibility before opening.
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
                // Runs after every edit, so typing "an" searches "%an%".
                model.search("%$s%")
            }

        })
        attachScrollListener()
    }

    /**
     * Adds nothing here; the base class clears the bus subscription.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = FollowersFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

}
