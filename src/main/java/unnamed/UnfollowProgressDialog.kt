/*
 * Unfollows the accounts in its argument list one at a time through ProcessViewModel, with a
 * progress bar and one button that stops, retries or closes. startUnfollowing sends the first
 * request. Each "un_follow_success" status advances count, updates the bar and, after a one-second
 * Timer, sends the next request, until count reaches total. A "un_follow_failed" status pauses the
 * chain and turns the button into "try again", which resends the same item because count did not
 * move. count is both the index of the next item and the number already unfollowed, and it is read
 * from the timer thread too.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.velvenor.follower.R
import com.velvenor.follower.model.MyUserFollowing
import com.velvenor.follower.model.User
import com.velvenor.follower.model.UserCommon
import com.velvenor.follower.view.customview.CustomProgressBar
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

class UnfollowProgressDialog() : DialogFragment() {
    // Kept in the arguments, so a dialog the fragment manager recreates has them too.
    constructor(listMyUserFollowing: ArrayList<MyUserFollowing>, isTop: Boolean, myUser: User) : this() {
        arguments = bundleOf("list" to listMyUserFollowing, "is_top" to isTop, "user" to myUser)
    }
    /**
     * The generic type is erased at runtime, so the cast to ArrayList<MyUserFollowing> cannot be
     * checked and only a warning would be raised.
     */
    @Suppress("UNCHECKED_CAST")
    private val listMyUserFollowing get() = requireArguments().getSerializable("list") as ArrayList<MyUserFollowing>
    private val isTop get() = requireArguments().getBoolean("is_top")
    /**
     * The !! throws if the "user" argument is missing.
     */
    private val myUser get() = requireArguments().getParcelable<User>("user")!!

    private lateinit var dialogProcessViewModel: ProcessViewModel
    /**
     * Set after a failure and cleared when the button retries. It decides whether the button
     * retries or stops.
     */
    private var failed = false
    // Set on the main thread and read on the timer's: volatile, so a stop is seen.
    @Volatile private var cancelled = false
    /**
     * Once true, the button only closes the dialog.
     */
    private var succeeded = false
    private var total = 0
    @Volatile private var count = 0
    /**
     * Epoch milliseconds at the start, used for the elapsed seconds in analytics.
     */
    private var startTime = 0L
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observer must be registered before startUnfollowing sends the first request.
        // unfollowNext also reads the lateinit field.
        initViewModel()
        startUnfollowing()
        setupButtons()
    }

    private fun initViewModel() {
        dialogProcessViewModel = ViewModelProvider(this).get(ProcessViewModel::class.java)
        dialogProcessViewModel.networkState.observe(viewLifecycleOwner, object : Observer<NetworkState> {
            override fun onChanged(state: NetworkState) {
                // Any status other than the two below is only logged.
                Log.d("StateFollow=", state.status)
                when (state.status) {
                    "un_follow_success" -> {
                        count++
                        updateProgress((count / total.toFloat()) * 100)
                        // After the last item, no further request is sent.
                        if (count == total) {
                            onSucceeded()
                        } else {
                            //Wait...
                            val timer = Timer()
                            // Spaces requests one second apart. TimerTask runs off the main thread
                            // and the Timer ends with its one task; the cancelled flag checked in
                            // unfollowNext is what stops the chain when the dialog closes.
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    timer.cancel()
                                    unfollowNext()
                                }

                            }, 1000)
                        }
                    }
                    "un_follow_failed" -> {
                        // count is left unchanged, so a retry resends the item that failed.
                        failed = true
                        onFailed()
                        AppHelper.showMessageDialog(context!!, state.message ?: "")
                    }
                }

            }

        })

    }

    private fun setupButtons() {
        requireView().findViewById<TextView>(R.id.btnStopTryAgain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (failed) {
                    failed = false
                    requireView().findViewById<TextView>(R.id.btnStopTryAgain).post(object : Runnable{
                        override fun run() {
                            requireView().findViewById<TextView>(R.id.btnStopTryAgain).setText(context!!.getString(R.string.ed))
                        }

                    })
                    // Resends listMyUserFollowing[count], the item whose request failed.
                    unfollowNext()
                } else {
                    if (succeeded) {
                        dismiss()
                    } else {
                        // Any Timer already scheduled still fires, but unfollowNext sees the flag
                        // and sends nothing.
                        cancelled = true
                        dismiss()
                    }
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.attributes.windowAnimations = R.style.fd
        return inflater.inflate(R.layout.au, container, false)
    }

    private fun startUnfollowing() {
        startTime = Calendar.getInstance().time.time
        total = listMyUserFollowing.size
        // An empty list shows a toast and closes without sending any request.
        if (total == 0) {
            Toast.makeText(context, context!!.getString(R.string.ct), Toast.LENGTH_SHORT).show()
            dismiss()
        } else {
            // For example, a total of 50 gives "Unfollowing 50 People".
            requireView().findViewById<TextView>(R.id.t1).setText(String.format("Unfollowing %d People", total))
            unfollowNext()
        }
    }

    private fun unfollowNext() {
        if (cancelled) return
        // Keeps the index inside the list once every item is done.
        if (count == total) return
        val item = listMyUserFollowing[count]
        // All six fields must be non-null; each !! throws a NullPointerException otherwise.
        val userCommon = UserCommon(item.id!!, item.username!!, item.fullName!!, item.profilePicUrl!!, item.followedByViewer!!, item.requestedByViewer!!)
        dialogProcessViewModel.unfollow(userCommon)
    }

    private fun onFailed() {
        failed = true
        requireView().findViewById<TextView>(R.id.txtProcessing).setText(context!!.getString(R.string.b7))
        requireView().findViewById<TextView>(R.id.btnStopTryAgain).setText(context!!.getString(R.string.et))
        val action = if (isTop) {
            "unfollow_50top_failed"
        } else {
            "unfollow_50bot_failed"
        }
        // Elapsed time is whole seconds by Long division, so 12,345 ms becomes "12". count reports
        // how many unfollows finished before the failure.
        AnalyticsHelper.logEvent(context, action, AnalyticsHelper.buildFailedParams(myUser,
                ((Calendar.getInstance().time.time - startTime) / 1000).toString(), count))

    }

    private fun onSucceeded() {
        succeeded = true
        // The text colour changes only on success; the failure path leaves the colour as it is.
        requireView().findViewById<TextView>(R.id.txtProcessing).setText(context!!.getString(R.string.`as`))
        requireView().findViewById<TextView>(R.id.txtProcessing).setTextColor(ContextCompat.getColor(context!!, R.color.ap))
        requireView().findViewById<TextView>(R.id.btnStopTryAgain).setText(context!!.getString(R.string.ao))
        val action = if (isTop) {
            "unfollow_50top_success"
        } else {
            "unfollow_50bot_success"
        }
        AnalyticsHelper.logEvent(context, action, AnalyticsHelper.buildSuccessParams(myUser,
                ((Calendar.getInstance().time.time - startTime) / 1000).toString()))
    }

    private fun updateProgress(f: Float) {
        requireView().findViewById<CustomProgressBar>(R.id.processBar).setProgress(f)
        // f.toInt truncates, so 33.33 shows as "Processing 33%".
        requireView().findViewById<TextView>(R.id.txtProcessing).setText("Processing " + f.toInt() + "%")
    }
}
