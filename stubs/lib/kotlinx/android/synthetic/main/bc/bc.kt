// Stand-in for the kotlinx.android.synthetic accessors that Kotlin Android Extensions would
// generate for layout bc (the Gradle-only compiler plugin can't run in this Maven build): each
// property finds its view in the fragment's view.
package kotlinx.android.synthetic.main.bc

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velvenor.follower.R

/**
 * Each access searches the view again; the plugin's accessors cache views per fragment.
 */
val Fragment.imgUser: ImageView get() = requireView().findViewById(R.id.imgUser)
val Fragment.imgOpenInsta: ImageView get() = requireView().findViewById(R.id.imgOpenInsta)
val Fragment.imgRemove: ImageView get() = requireView().findViewById(R.id.imgRemove)
val Fragment.imgAccept: ImageView get() = requireView().findViewById(R.id.imgAccept)
val Fragment.txtFullName: TextView get() = requireView().findViewById(R.id.txtFullName)
val Fragment.txtUserName: TextView get() = requireView().findViewById(R.id.txtUserName)
val Fragment.txtT2: TextView get() = requireView().findViewById(R.id.txtT2)
val Fragment.txtNbFollower: TextView get() = requireView().findViewById(R.id.txtNbFollower)
val Fragment.txtNbFollowing: TextView get() = requireView().findViewById(R.id.txtNbFollowing)
val Fragment.btnManageFollow: TextView get() = requireView().findViewById(R.id.btnManageFollow)
val Fragment.processBar: ProgressBar get() = requireView().findViewById(R.id.processBar)
val Fragment.btnRemove: LinearLayout get() = requireView().findViewById(R.id.btnRemove)
val Fragment.btnAccept: LinearLayout get() = requireView().findViewById(R.id.btnAccept)
val Fragment.btnOpenInsta: LinearLayout get() = requireView().findViewById(R.id.btnOpenInsta)
