/*
 * A bottom sheet that shows one user's profile and buttons to follow, unfollow, cancel a request,
 * accept or remove. newInstance packs the id, names and picture URL into the arguments, and
 * onActivityCreated reads them, wires the buttons and starts observing DialogDetailViewModel.
 * Button taps mostly publish FollowEvent objects on RxBus. Results come back through the view
 * model's LiveData, which update the local relationship flags and the button layout. The companion
 * flag showing is shared by all instances: show sets it and onDestroy clears it, so only one sheet
 * can be open at a time.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velvenor.follower.R
import com.velvenor.follower.model.UserCommon

import kotlinx.android.synthetic.main.bc.*

class UserDetailDialog : BottomSheetDialogFragment() {

    private lateinit var dialogDetailViewModel: DialogDetailViewModel

    // Set only when a friendship state is neither "loading" nor "loaded". While it is set, the
    // next tap on the manage button calls refreshUser instead of publishing an event.
    private var hasError = false

    private var userId = 0L
    // These four flags start false and change only through the friendship and stateFollow
    // observers, so a tap before any result arrives publishes "follow".
    private var following = false
    private var requested = false
    private var follower = false
    private var removable = false


    private var fullName = ""
    private var username = ""
    private var profilePicUrl = ""

    companion object {
        // keeps a second instance from being shown while one is open
        private var showing = false
        /**
         * The argument keys written here must match the ones bindArguments reads back.
         */
        fun newInstance(
            id: Long,
            fullName: String,
            userName: String,
            profilePicUrl: String
        ): UserDetailDialog {

            val fragment = UserDetailDialog()
            fragment.setStyle(STYLE_NORMAL, R.style.fb)

            val args = Bundle()
            args.putLong("id", id)
            args.putString("full_name", fullName)
            args.putString("username", userName)
            args.putString("profile_pic_url", profilePicUrl)
            fragment.arguments = args
            return fragment
        }
    }

    // Clearing the shared flag here is what lets another instance be shown later.
    override fun onDestroy() {
        showing = false
        super.onDestroy()
    }

    // While another sheet is open, the call is dropped and the tag is ignored.
    override fun show(manager: FragmentManager, tag: String?) {
        if (!showing) {
            showing = true
            super.show(manager, tag)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The transparent window background lets only the inflated layout's own background show.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.attributes.windowAnimations = R.style.fd
        return inflater.inflate(R.layout.bc, container, false)
    }

    // bindArguments must run before observeViewModel, because observeViewModel ends by calling
    // refreshUser(userId).
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindArguments()
        bindClickListeners()
        observeViewModel()
    }

    private fun bindArguments() {
        userId = arguments!!.getLong("id")
        // If a name is missing from the arguments, "..." is shown instead.
        fullName = arguments!!.getString("full_name") ?: "..."
        username = arguments!!.getString("username") ?: "..."
        profilePicUrl = arguments!!.getString("profile_pic_url") ?: ""

        Glide.with(context!!).load(profilePicUrl).into(imgUser)
        Glide.with(context!!).load(R.drawable.bn).into(imgOpenInsta)
        Glide.with(context!!).load(R.drawable.bw).into(imgRemove)
        Glide.with(context!!).load(R.drawable.e_).into(imgAccept)


        txtFullName.text = fullName
        txtUserName.text = username
    }

    private fun bindClickListeners() {
        // Branches in this order: after an error it retries the load; with a pending request it
        // publishes "cancel"; otherwise following picks between "un_follow" and "follow". For
        // example, following=true and requested=false publishes "un_follow".
        btnManageFollow.setOnClickListener {
            showProcessing()
            val user = UserCommon(
                userId,
                username,
                fullName,
                profilePicUrl,
                following,
                requested
            )

            if (hasError) {
                dialogDetailViewModel.refreshUser(userId)
                return@setOnClickListener
            }

            if (requested) {
                RxBus.getSubject().onNext(
                    FollowEvent(user, "cancel", 0)
                )
                processBar.visibility = View.VISIBLE
                btnManageFollow.visibility = View.INVISIBLE
                return@setOnClickListener
            }

            if (following) {
                RxBus.getSubject().onNext(FollowEvent(user, "un_follow", 0))
            } else {
                RxBus.getSubject().onNext(FollowEvent(user, "follow", 0))
            }
        }

        btnRemove.setOnClickListener {
            showProcessing()
            val user = UserCommon(
                userId,
                username,
                fullName,
                profilePicUrl,
                following,
                requested
            )
            // When removable is true, the view model handles the removal itself. Otherwise a
            // "remove" event is published, with 1 as its third argument where the other events use
            // 0.
            if (removable) {
                dialogDetailViewModel.removeAccept(user)
            } else {
                RxBus.getSubject().onNext(FollowEvent(user, "remove", 1))
            }

        }

        btnAccept.setOnClickListener {
            showProcessing()
            val user = UserCommon(
                userId,
                username,
                fullName,
                profilePicUrl,
                following,
                requested
            )
            RxBus.getSubject().onNext(FollowEvent(user, "accept", 0))
        }

        btnOpenInsta.setOnClickListener {
            try {
                // If no activity can handle the profile intent, a toast is shown instead of
                // crashing.
                context!!.startActivity(AppHelper.createProfileIntent(username))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, getString(R.string.b3), Toast.LENGTH_SHORT).show()
            }
        }
    }

    // The spinner replaces the manage button and accept/remove are hidden until an observer
    // reports a result.
    private fun showProcessing() {
        processBar.visibility = View.VISIBLE
        btnManageFollow.visibility = View.INVISIBLE
        hideAcceptRemove()
    }

    private fun observeViewModel() {
        // The view model is scoped to this fragment, and the observers are bound to
        // viewLifecycleOwner, so they stop once the view is destroyed.
        dialogDetailViewModel = ViewModelProvider(this).get(DialogDetailViewModel::class.java)
        dialogDetailViewModel.user.observe(viewLifecycleOwner, Observer { user ->
            if (Integer.parseInt(user.followerCount!!) > 1) {
                txtT2.text = getString(R.string.bc)
            } else {
                txtT2.text = getString(R.string.bb)
            }
            txtNbFollower.text = AppHelper.formatNumber(user.followerCount.toString())
            txtNbFollowing.text = AppHelper.formatNumber(user.followingCount.toString())
            txtFullName.text = user.fullName
            // Keeps the field in step so later UserCommon objects carry the refreshed name.
            fullName = user.fullName ?: ""
        })
        dialogDetailViewModel.friendShip.observe(viewLifecycleOwner, Observer { processState ->
            hasError = false
            when (processState.status) {
                "loading" -> {
                    processBar.visibility = View.VISIBLE
                    btnManageFollow.visibility = View.INVISIBLE
                }

                "loaded" -> {
                    // message holds four booleans joined by "-"
                    val strings = processState.message!!.split("-")
                    // For example, "true-false-false-true" gives follower=true, following=false,
                    // requested=false and removable=true, so showAcceptRemove shows both Accept
                    // and Remove.
                    follower = strings[0].toBoolean()
                    following = strings[1].toBoolean()
                    requested = strings[2].toBoolean()
                    removable = strings[3].toBoolean()
                    processBar.visibility = View.INVISIBLE
                    btnManageFollow.visibility = View.VISIBLE
                    showAcceptRemove()
                    styleFollowButton()
                }

                else -> {
                    // Any other status counts as an error: the manage button is restyled with
                    // other text, color and background, and its next tap calls refreshUser.
                    hasError = true
                    processBar.visibility = View.INVISIBLE
                    btnManageFollow.visibility = View.VISIBLE
                    btnManageFollow.setTextColor(ContextCompat.getColor(context!!, R.color.ah))
                    btnManageFollow.text = getString(R.string.et)
                    btnManageFollow.setBackgroundResource(R.drawable.dv)

                }
            }
        })

        dialogDetailViewModel.stateFollow.observe(viewLifecycleOwner, Observer { statusRemoveAccept ->
            Log.d("statusRemoveAccept=", statusRemoveAccept)
            // A null status skips the flag updates, but the button is still restyled and shown
            // again below.
            if (statusRemoveAccept != null) {
                when (statusRemoveAccept) {
                    "follow_success" -> {
                        following = true
                    }
                    "un_follow_success" -> {
                        following = false
                    }
                    "requested" -> {
                        // After "requested", following=false and requested=true, so the next tap
                        // on the manage button publishes "cancel".
                        following = false
                        requested = true
                    }
                    "cancel_follow_success" -> {
                        requested = false
                    }
                }

            }
            styleFollowButton()
            processBar.visibility = View.INVISIBLE
            btnManageFollow.visibility = View.VISIBLE
            showAcceptRemove()
            // These three results close the sheet once the UI has been restored.
            when (statusRemoveAccept) {
                "remove_accept_success", "remove_success", "accept_follow_success" -> {
                    dismiss()
                }
            }
        })
        // The first load starts only after all observers are attached, so its results reach them.
        dialogDetailViewModel.refreshUser(userId)
    }

    private fun styleFollowButton() {
        // Arguments are passed as requested, then following.
        AppHelper.setButtonState(
            btnManageFollow,
            requested,
            following
        )
    }

    private fun showAcceptRemove() {
        // Accept answers an incoming request; Remove drops a follower or ignores that request.
        if (!follower && !removable) return hideAcceptRemove()
        btnAccept.visibility = if (removable) View.VISIBLE else View.GONE
        btnRemove.visibility = View.VISIBLE
        val params = btnOpenInsta.layoutParams as ConstraintLayout.LayoutParams
        params.leftToRight = R.id.ca
        params.rightToRight = ConstraintLayout.LayoutParams.UNSET
        params.leftToLeft = ConstraintLayout.LayoutParams.UNSET
        params.setMargins(
            AppHelper.dpToPx(8f, context!!).toInt(),
            AppHelper.dpToPx(16f, context!!).toInt(),
            0,
            0
        )
        btnOpenInsta.layoutParams = params
        btnOpenInsta.requestLayout()
    }

    private fun hideAcceptRemove() {
        btnAccept.visibility = View.GONE
        btnRemove.visibility = View.GONE
        val params = btnOpenInsta.layoutParams as ConstraintLayout.LayoutParams
        // Clears the side anchor and centers the Open button between both sides of R.id.df,
        // keeping only the 16dp top margin.
        params.leftToRight = ConstraintLayout.LayoutParams.UNSET
        params.rightToRight = R.id.df
        params.leftToLeft = R.id.df
        params.setMargins(0, AppHelper.dpToPx(16f, context!!).toInt(), 0, 0)
        btnOpenInsta.layoutParams = params
        btnOpenInsta.requestLayout()
    }

    // Adds nothing beyond the superclass behavior.
    override fun onDestroyView() {

        super.onDestroyView()
    }
}
