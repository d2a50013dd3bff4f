/*
 * Holds the shared screen logic for a user list that has a collapsible search field. On activity
 * creation it loads the two button icons and lets the subclass build its list through setupList
 * and then setInitialMode. It then wires the search button, the clear button, the keyboard action
 * and an event bus subscription. Search opens only through showSearch and closes only through
 * closeSearchIfEmpty; together they keep the search button, the field, the count label and the
 * static isSearchActive flag in step. Subclasses report their total with setCount and showCount,
 * then call updateEmptyState to choose between the list, the empty-state text or hiding both.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.orhanobut.hawk.Hawk

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer


abstract class BaseUserListFragment : Fragment() {
    private var mode: Int = -1

    protected fun setMode(value: Int) {
        mode = value
    }

    /**
     * Latest total reported by the subclass. updateEmptyState treats 0 as an empty list, but only
     * while the search field is also empty.
     */
    private var count: Int = 0
    protected fun setCount(value: Int) {
        count = value
    }

    protected fun getCount(): Int {
        return count
    }

    private val disposables = CompositeDisposable()

    companion object {
        // Because it lives in the companion, one flag is shared by every instance of every
        // subclass. showSearch sets it true, and closeSearchIfEmpty sets it false only when the
        // field is empty.
        var isSearchActive = false
            private set
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, so the container adds the view itself. The layout chosen by
        // getLayoutId must hold every id looked up below, because the lookups are used without
        // null checks.
        return inflater.inflate(getLayoutId(), container, false)
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun setupList()
    protected abstract fun setInitialMode()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs after onCreateView, so requireView has a view to return; context!! throws if
        // the fragment is detached.
        Glide.with(context!!)
                .load(R.drawable.eh)
                .into(requireView().findViewById<ImageView>(R.id.btnClearText))
        Glide.with(context!!)
                .load(R.drawable.ey)
                .into(requireView().findViewById<ImageView>(R.id.btnSearch))

        // The subclass sets up its list first and then its mode, and both run before this method
        // wires the search controls.
        setupList()
        setInitialMode()

        // The clear button is visible only while the field has text, since the subclasses' text
        // watchers toggle it. A tap therefore opens search only when no query is typed.
        requireView().findViewById<ImageView>(R.id.btnSearch).setOnClickListener {
            if (requireView().findViewById<ImageView>(R.id.btnClearText).visibility == View.INVISIBLE) {
                showSearch()
            }
        }

        requireView().findViewById<ImageView>(R.id.btnClearText).setOnClickListener {
            // Clearing the text fires the subclasses' text watchers, which hide this button and
            // rerun the search. The field itself stays open.
            requireView().findViewById<EditText>(R.id.edtSearch).setText("")
        }

        requireView().findViewById<EditText>(R.id.edtSearch)
                .setOnEditorActionListener { _, actionId, event ->
                    if ((event != null) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        closeSearchIfEmpty()
                    }

                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return@setOnEditorActionListener false
                }

        // React to app-wide events posted on the bus
        disposables.add(EventBus.getInstance().subscribe(Consumer { any: Any ->
            when (any) {
                is HideKeyboard -> if (!any.status) hideKeyboard()
                is HideSearch -> if (any.status) {
                    // HideSearch empties the field first, so closeSearchIfEmpty always collapses
                    // it, unlike a user action. HideKeyboard acts only on status false, and
                    // HideSearch only on status true.
                    requireView().findViewById<EditText>(R.id.edtSearch).setText("")
                    closeSearchIfEmpty()
                }
                is ListRefreshEvent -> updateEmptyState()
            }
        }))


    }

    /**
     * This does not store the value, so callers call setCount first. The label is the formatted
     * total followed by " People".
     */
    protected fun showCount(count: Int) {
        val tv = requireView().findViewById<TextView>(R.id.txtNbFollowYouBack)
        tv.text = CountFormatter.formatCount(count) + " People"
    }

    /**
     * Swaps the search button and count label for the field, focuses the field and requests the
     * keyboard. The clear button is left to the text watchers.
     */
    private fun showSearch() {
        isSearchActive = true
        requireView().findViewById<ImageView>(R.id.btnSearch)
                .visibility = View.INVISIBLE
        requireView().findViewById<EditText>(R.id.edtSearch)
                .visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txtNbFollowYouBack)
                .visibility = View.INVISIBLE
        requireView().findViewById<EditText>(R.id.edtSearch)
                .requestFocus()

        showKeyboard()
    }

    private fun showKeyboard() {
        // The field is focused in showSearch before this call, because showSoftInput acts on the
        // view that holds focus.
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(requireView().findViewById<EditText>(R.id.edtSearch), InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm =
                context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Flag 0 places no implicit-only restriction on hiding, so the keyboard is dismissed
        // however it was shown.
        imm.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.edtSearch).windowToken, 0)
    }

    /**
     * With text present the search stays open and only the keyboard is hidden. With an empty field
     * the collapsed state returns: search button and count label shown, clear button and field
     * hidden.
     */
    private fun closeSearchIfEmpty() {
        if (requireView().findViewById<EditText>(R.id.edtSearch).text.isEmpty()) {
            isSearchActive = false
            requireView().findViewById<ImageView>(R.id.btnSearch)
                    .visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnClearText)
                    .visibility = View.INVISIBLE
            requireView().findViewById<EditText>(R.id.edtSearch)
                    .visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txtNbFollowYouBack)
                    .visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnSearch)
                    .visibility = View.VISIBLE
        }

        hideKeyboard()
    }

    /**
     * Both subclasses call this at the end of setupList, after the recycler view has its adapter.
     */
    protected fun attachScrollListener() {
        requireView().findViewById<RecyclerView>(R.id.rclUserFrag)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // A drag by the user closes an empty search and hides the keyboard.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) closeSearchIfEmpty()
                    }
                })
        AppHelper.disableChangeAnimations(requireView().findViewById(R.id.rclUserFrag))
    }

    /**
     * Runs from the subclasses' count observers and on ListRefreshEvent. The first check returns
     * early when there is no view or the layout lacks txtNoItem.
     */
    protected fun updateEmptyState() {
        if (view?.findViewById<TextView>(R.id.txtNoItem) == null) return
        // A true isFromNewAccount value in Hawk storage hides the toolbar, the list and the empty
        // text alike, whatever the count.
        if (Hawk.get("isFromNewAccount", false)) {
            requireView().findViewById<View>(R.id.rlToolSearch)
                    .visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(R.id.rclUserFrag)
                    .visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txtNoItem)
                    .visibility = View.INVISIBLE
            return
        }
        // For example, count 0 with an empty field shows only the empty text. Count 0 with "ab"
        // typed takes the else branch, so the toolbar stays and the query can still be cleared.
        if (count == 0 && requireView().findViewById<EditText>(R.id.edtSearch).text.isEmpty()) {
            requireView().findViewById<View>(R.id.rlToolSearch)
                    .visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(R.id.rclUserFrag)
                    .visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txtNoItem)
                    .visibility = View.VISIBLE

        } else {
            // The toolbar and list are shown again only when the toolbar was hidden, which happens
            // after one of the two hiding states above.
            if (requireView().findViewById<View>(R.id.rlToolSearch).visibility == View.INVISIBLE) {
                requireView().findViewById<View>(R.id.rlToolSearch)
                        .visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rclUserFrag)
                        .visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.txtNoItem).visibility =
                    View.INVISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bus subscription lives with the view: a new view subscribes again, and no event
        // reaches the fragment without one.
        disposables.clear()
    }
}
