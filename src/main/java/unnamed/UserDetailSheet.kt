/*
 * Shows one user's name, picture and follow counts in a bottom sheet, and lets the viewer follow,
 * unfollow, cancel a request, remove the user, or open their profile. newInstance packs the id,
 * names and picture URL into arguments. onActivityCreated reads them, wires the buttons, then
 * observes three DialogDetailViewModel streams and asks it to refresh the user. Taps either
 * publish a FollowEvent on RxBus or call the view model, and the progress animation stays up until
 * a stream reports back. Fields holding the follow flags are overwritten by those streams and
 * drawn by applyRemoveLayout.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velvenor.follower.R
import com.velvenor.follower.model.User
import com.velvenor.follower.model.UserCommon

import de.hdodenhof.circleimageview.CircleImageView

class UserDetailSheet : BottomSheetDialogFragment() {

    /**
     * Created in observeViewModel, which runs after setupClickListeners; the handlers only reach
     * it when tapped, by which time it is set.
     */
    private lateinit var dialogDetailViewModel: DialogDetailViewModel

    /**
     * Set when the friendship stream reports a status other than "loaded" or "loading", and
     * cleared on each new friendship value. While true, the manage button retries with refreshUser
     * instead of sending a follow action.
     */
    private var hasError = false

    private var userId: Long = 0
    /**
     * These flags start false and are replaced from the "loaded" friendship message; stateFollow
     * later updates isFollowing and isRequested. Together they pick which action the manage button
     * sends.
     */
    private var isFollowing: Boolean = false
    private var isRequested: Boolean = false
    private var showRemove: Boolean = false
    private var isRemovable: Boolean = false
    /**
     * Replaced by the name in each user update, so later events carry the latest name.
     */
    private var fullName: String = ""
    private var username: String = ""
    private var profilePicUrl: String = ""

    override fun onDestroy() {
        // Clears the shared flag so a later show call can display a sheet again; without it every
        // later show would be skipped.
        isShowing = false
        super.onDestroy()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Only one sheet may be shown at a time
        if (!isShowing) {
            isShowing = true
            super.show(manager, tag)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog and its window must already exist here, or the !! throws; the transparent
        // background leaves only the inflated layout visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.attributes.windowAnimations = R.style.fd

        return inflater.inflate(R.layout.ar, container, false)
    }

    /**
     * Arguments are read first so that the handlers and the final refreshUser(userId) use the real
     * id instead of 0.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadArguments()
        setupClickListeners()
        observeViewModel()
    }

    /**
     * Throws if called before the view exists or after it is gone; the type comes from the call
     * site, as in requireView<TextView>.
     */
    private fun <T : View> requireView(id: Int): T = view!!.findViewById(id)

    private fun loadArguments() {
        userId = arguments!!.getLong(ARG_ID)
        // Missing names fall back to "..." for display, and a missing picture URL becomes an empty
        // string passed to Glide as is.
        fullName = arguments!!.getString(ARG_FULLNAME) ?: "..."
        username = arguments!!.getString(ARG_USERNAME) ?: "..."
        profilePicUrl = arguments!!.getString(ARG_PROFILE_PIC_URL) ?: ""

        Glide.with(context!!).load(profilePicUrl).into(requireView<CircleImageView>(R.id.imgUser))
        Glide.with(context!!).load(R.drawable.bn).into(requireView<ImageView>(R.id.imgOpenInsta))
        Glide.with(context!!).load(R.drawable.bw).into(requireView<ImageView>(R.id.imgRemove))
        requireView<TextView>(R.id.txtFullName).text = fullName
        requireView<TextView>(R.id.txtUserName).text = username
    }

    private fun setupClickListeners() {
        // Branches by priority: an earlier error wins, then a pending request, then an existing
        // follow, else a new follow. Example: isRequested and isFollowing both true sends
        // "cancel", because the request branch is checked first.
        requireView<TextView>(R.id.btnManageFollow).setOnClickListener {
            hideRemoveLayout()
            // Snapshot of the flags as they are at tap time.
            val user = UserCommon(userId, username, fullName, profilePicUrl, isFollowing, isRequested)
            if (hasError) {
                dialogDetailViewModel.refreshUser(userId)
            } else if (isRequested) {
                RxBus.subject().onNext(FollowEvent(user, "cancel", 0))
                requireView<LottieAnimationView>(R.id.processBar).visibility = View.VISIBLE
                requireView<TextView>(R.id.btnManageFollow).visibility = View.INVISIBLE
            } else if (isFollowing) {
                RxBus.subject().onNext(FollowEvent(user, "un_follow", 0))
                requireView<LottieAnimationView>(R.id.processBar).visibility = View.VISIBLE
                requireView<TextView>(R.id.btnManageFollow).visibility = View.INVISIBLE
            } else {
                RxBus.subject().onNext(FollowEvent(user, "follow", 0))
                requireView<LottieAnimationView>(R.id.processBar).visibility = View.VISIBLE
                requireView<TextView>(R.id.btnManageFollow).visibility = View.INVISIBLE
            }
        }

        // When isRemovable is true the view model handles it directly; otherwise a "remove" event
        // goes out on RxBus. Either way the progress animation stays until a stateFollow value
        // arrives.
        requireView<LinearLayout>(R.id.btnRemove).setOnClickListener {
            requireView<LottieAnimationView>(R.id.processBar).visibility = View.VISIBLE
            requireView<TextView>(R.id.btnManageFollow).visibility = View.INVISIBLE
            hideRemoveLayout()
            val user = UserCommon(userId, username, fullName, profilePicUrl, isFollowing, isRequested)
            if (isRemovable) {
                dialogDetailViewModel.removeAccept(user)
            } else {
                RxBus.subject().onNext(FollowEvent(user, "remove", 1))
            }
        }

        // If no app can take the profile intent, startActivity throws ActivityNotFoundException
        // and a short toast appears instead of a crash.
        requireView<LinearLayout>(R.id.btnOpenInsta).setOnClickListener {
            try {
                context!!.startActivity(AppHelper.createProfileIntent(username))
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(context, getString(R.string.b3), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun observeViewModel() {
        // Scoped to this fragment; observers use viewLifecycleOwner so they stop when the view is
        // destroyed.
        dialogDetailViewModel = ViewModelProvider(this).get(DialogDetailViewModel::class.java)
        dialogDetailViewModel.user.observe(viewLifecycleOwner, Observer { user: User ->
            if (user.followerCount!!.toInt() > 1) {
                requireView<TextView>(R.id.txtT2).text = getString(R.string.bc)
            } else {
                requireView<TextView>(R.id.txtT2).text = getString(R.string.bb)
            }
            requireView<TextView>(R.id.txtNbFollower).text =
                    AppHelper.formatNumber(user.followerCount.toString())

            requireView<TextView>(R.id.txtNbFollowing).text =
                    AppHelper.formatNumber(user.followingCount.toString())

            requireView<TextView>(R.id.txtFullName).text = user.fullName
            fullName = user.fullName ?: ""
        })

        dialogDetailViewModel.friendShip.observe(viewLifecycleOwner, Observer { it ->
            hasError = false
            when (it.status) {
                "loaded" -> {
                    // The message holds four "-"-separated flags
                    val followStatus = it.message!!.split("-")
                    showRemove = followStatus[0].toBoolean()
                    isFollowing = followStatus[1].toBoolean()
                    isRequested = followStatus[2].toBoolean()
                    isRemovable = followStatus[3].toBoolean()
                    requireView<LottieAnimationView>(R.id.processBar).visibility = View.INVISIBLE
                    requireView<TextView>(R.id.btnManageFollow).visibility = View.VISIBLE
                    applyRemoveLayout()
                }

                "loading" -> {
                    requireView<LottieAnimationView>(R.id.processBar).visibility = View.VISIBLE
                    requireView<TextView>(R.id.btnManageFollow).visibility = View.INVISIBLE
                }

                else -> {
                    // Any unknown status counts as an error: the button gets R.string.et text,
                    // R.color.ah text colour and R.drawable.dv background, and the next tap calls
                    // refreshUser.
                    hasError = true
                    requireView<LottieAnimationView>(R.id.processBar).visibility = View.INVISIBLE
                    requireView<TextView>(R.id.btnManageFollow).visibility = View.VISIBLE
                    requireView<TextView>(R.id.btnManageFollow).setTextColor(ContextCompat.getColor(context!!, R.color.ah))
                    requireView<TextView>(R.id.btnManageFollow).text = getString(R.string.et)
                    requireView<TextView>(R.id.btnManageFollow).setBackgroundResource(R.drawable.dv)
                }
            }
        })

        // Unknown values change no flag but still end the progress state below. "remove_success"
        // and "accept_follow_success" dismiss the sheet, and the lines after the when still run on
        // the view.
        dialogDetailViewModel.stateFollow.observe(viewLifecycleOwner, Observer { it ->
            when (it) {
                "follow_success" -> isFollowing = true
                "un_follow_success" -> isFollowing = false
                "cancel_follow_success" -> isRequested = false
                "requested" -> {
                    isFollowing = false
                    isRequested = true
                }

                "remove_success" -> {
                    dismiss()
                }

                "accept_follow_success" -> {
                    dismiss()
                }
            }
            // Runs for every value, so the button and remove button are redrawn from the current
            // flags.
            applyRemoveLayout()
            requireView<LottieAnimationView>(R.id.processBar).visibility = View.INVISIBLE
            requireView<TextView>(R.id.btnManageFollow).visibility = View.VISIBLE
        })

        // Called after all observers are attached, so the first results are drawn.
        dialogDetailViewModel.refreshUser(userId)
    }

    /**
     * The button label comes from AppHelper.setButtonState with both flags. When showRemove is
     * true, the remove button is shown and the open-profile button is anchored to the right edge
     * of view mq.
     */
    private fun applyRemoveLayout() {
        AppHelper.setButtonState(requireView<TextView>(R.id.btnManageFollow), isRequested, isFollowing)
        if (showRemove) {
            requireView<LinearLayout>(R.id.btnRemove).visibility = View.VISIBLE
            val params = requireView<LinearLayout>(R.id.btnOpenInsta).layoutParams as ConstraintLayout.LayoutParams
            params.leftToRight = R.id.mq
            // UNSET clears a constraint, so the centered constraints do not conflict with the new
            // left anchor.
            params.leftToLeft = ConstraintLayout.LayoutParams.UNSET
            params.rightToRight = ConstraintLayout.LayoutParams.UNSET
            requireView<LinearLayout>(R.id.btnOpenInsta).layoutParams = params
            requireView<LinearLayout>(R.id.btnOpenInsta).requestLayout()
        } else hideRemoveLayout()
    }

    private fun hideRemoveLayout() {
        // The inverse of the shown branch: the remove button is GONE and the open-profile button
        // is centered on both edges of mq. Each manage or remove tap also calls this, so the
        // remove button hides while an action is pending.
        requireView<LinearLayout>(R.id.btnRemove).visibility = View.GONE
        val params = requireView<LinearLayout>(R.id.btnOpenInsta).layoutParams as ConstraintLayout.LayoutParams
        params.leftToRight = ConstraintLayout.LayoutParams.UNSET
        params.leftToLeft = R.id.mq
        params.rightToRight = R.id.mq
        requireView<LinearLayout>(R.id.btnOpenInsta).layoutParams = params
        requireView<LinearLayout>(R.id.btnOpenInsta).requestLayout()
    }

    companion object {

        private const val ARG_ID = "id"
        private const val ARG_FULLNAME = "full_name"
        private const val ARG_USERNAME = "username"
        private const val ARG_PROFILE_PIC_URL = "profile_pic_url"

        /**
         * Kept in the companion, so it is shared by all instances in the process and not saved
         * with the fragment.
         */
        private var isShowing: Boolean = false

        /**
         * Values go in the arguments Bundle so a recreated fragment gets them back.
         */
        fun newInstance(id: Long, fullName: String, userName: String, profilePicUrl: String): UserDetailSheet {
            val fragment = UserDetailSheet()

            fragment.setStyle(STYLE_NORMAL, R.style.fb)
            val args = Bundle()
            args.putLong(ARG_ID, id)
            args.putString(ARG_FULLNAME, fullName)
            args.putString(ARG_USERNAME, userName)
            args.putString(ARG_PROFILE_PIC_URL, profilePicUrl)
            fragment.arguments = args

            return fragment
        }
    }
}
