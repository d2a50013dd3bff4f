/*
 * On click, publishes a ProfileClickEvent with the user's id, names and picture URL on RxBus; any
 * null field throws.
 */
package unnamed

import android.view.View

import com.velvenor.follower.model.UnFollower

internal class ProfileClickListener(private val user: UnFollower) : View.OnClickListener {

    override fun onClick(view: View) {
        RxBus.subject()
            .onNext(
                ProfileClickEvent(
                    user.id!!, user.fullName!!, user.username!!, user.profilePicUrl!!
                )
            )
    }


}
