// Stand-in for the view accessors that Kotlin Android Extensions would generate for layout b1 (the
// Gradle-only compiler plugin can't run in this Maven build): the views UserAdapter's holder uses,
// looked up by id in its containerView.
package kotlinx.android.synthetic.main.b1

import android.widget.RelativeLayout
import android.widget.TextView
import com.velvenor.follower.R
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.imgUser: CircleImageView
    get() = containerView!!.findViewById(R.id.imgUser)

val LayoutContainer.txtFullNameUser: TextView
    get() = containerView!!.findViewById(R.id.txtFullNameUser)

val LayoutContainer.txtUserNameUser: TextView
    get() = containerView!!.findViewById(R.id.txtUserNameUser)

val LayoutContainer.btnManageFollow: TextView
    get() = containerView!!.findViewById(R.id.btnManageFollow)

val LayoutContainer.rlContainer: RelativeLayout
    get() = containerView!!.findViewById(R.id.rlContainer)
