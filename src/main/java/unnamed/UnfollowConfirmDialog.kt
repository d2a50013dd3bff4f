/*
 * Asks the user to confirm unfollowing a batch of accounts and, on yes, hands the list to
 * UnfollowProgressDialog. When the activity is created, it builds a ManageFollowViewModel and
 * observes both its account list and its user. It then asks the view model to load following (top)
 * or followers (bottom) for the chosen FollowTab. Each list update replaces followingList and
 * rewrites the question with the new count. The tab and the top/bottom choice live in the fragment
 * arguments and are re-read through getters on every use.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.velvenor.follower.R
import com.velvenor.follower.model.MyUserFollowing
import com.velvenor.follower.model.User

class UnfollowConfirmDialog() : DialogFragment() {
    // Kept in the arguments, so a dialog the fragment manager recreates has them too.
    constructor(typeTab: FollowTab, isTop: Boolean) : this() {
        arguments = bundleOf("type_tab" to typeTab, "is_top" to isTop)
    }
    /**
     * Enum constants are Serializable, so bundleOf stores the tab that way and this cast brings it
     * back. requireArguments throws if the no-argument constructor was used and nothing set the
     * arguments.
     */
    private val typeTab get() = requireArguments().getSerializable("type_tab") as FollowTab
    private val isTop get() = requireArguments().getBoolean("is_top")
    private lateinit var dialogManageFollowViewModel: ManageFollowViewModel
    private var user: User? = null
    /**
     * Holds the latest list the observer delivered. The Yes handler reads it, so it stays empty
     * until the view model emits.
     */
    private val followingList = arrayListOf<MyUserFollowing>()
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model must exist before setupViews runs, since setupViews observes it and
        // starts loading. Reading the lateinit field before this assignment would throw.
        initViewModel()
        setupViews()

    }

    private fun setupViews() {
        if (isTop) {
            AnalyticsHelper.logEvent(context, "unfollow_50top_click", AnalyticsHelper.buildUserParams(MainActivityViewModel.user))
        } else {
            AnalyticsHelper.logEvent(context, "unfollow_50bot_click", AnalyticsHelper.buildUserParams(MainActivityViewModel.user))
        }
        requireView().findViewById<TextView>(R.id.btnYes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Taps made before the list or the user arrive, or while the list is empty, close
                // the dialog without starting anything.
                if (followingList.isEmpty() || user == null) {
                    dismiss()
                    return
                }
                // The progress dialog is shown on the parent's fragment manager, so it is not a
                // child of this dialog, which is dismissed just below.
                UnfollowProgressDialog(followingList, isTop, user!!)
                        .show(parentFragmentManager, "")
                if (isTop) {
                    AnalyticsHelper.logEvent(context, "unfollow_50top_start", AnalyticsHelper.buildUserParams(user!!))
                } else {
                    AnalyticsHelper.logEvent(context, "unfollow_50bot_start", AnalyticsHelper.buildUserParams(user!!))
                }
                dismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.btnNo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        dialogManageFollowViewModel.listUserFollowing.observe(viewLifecycleOwner, object : Observer<List<MyUserFollowing>> {
            override fun onChanged(list: List<MyUserFollowing>) {
                followingList.clear()
                followingList.addAll(list)
                // With 50 loaded accounts and isTop set, the format's placeholders receive 50 and
                // "top".
                var question = if (isTop) String.format(context!!.getString(R.string.dt), list.size, "top")
                else String.format(context!!.getString(R.string.dt), list.size, "bottom")
                requireView().findViewById<TextView>(R.id.txtContentQuestion).post(object : Runnable{
                    override fun run() {
                        requireView().findViewById<TextView>(R.id.txtContentQuestion).setText(question)
                    }
                })
            }
        })
        dialogManageFollowViewModel.user.observe(viewLifecycleOwner, object : Observer<User> {
            override fun onChanged(user: User?) {
                // The user stays null until the view model emits one; until then, Yes only
                // dismisses.
                this@UnfollowConfirmDialog.user = user
            }
        })
        // isTop picks loadFollowing, otherwise loadFollowers. Both get the same tab, and the
        // result arrives through the listUserFollowing observer above.
        if (isTop) {
            dialogManageFollowViewModel.loadFollowing(typeTab)
        } else {
            dialogManageFollowViewModel.loadFollowers(typeTab)
        }

    }

    private fun initViewModel() {
        dialogManageFollowViewModel = ViewModelProvider(this).get(ManageFollowViewModel::class.java)
    }

    enum class FollowTab {
        DON_FOLLOW_YOU_BACK,
        MUTUAL,
        FOLLOWING
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fully transparent window background, so only the inflated layout is visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The layout is inflated unattached; DialogFragment places it inside the dialog's window,
        // whose animation style was set just above.
        dialog!!.window!!.attributes.windowAnimations = R.style.fd
        return inflater.inflate(R.layout.av, container, false)
    }
}
