// Stand-in for the accessors Kotlin Android Extensions would generate for layout `as` (the
// Gradle-only compiler plugin can't run in this Maven build): each view of the layout by its id,
// looked up in the dialog that shows it; only the views the app reaches.
package kotlinx.android.synthetic.main.`as`

import android.app.Dialog
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velvenor.follower.R

val Dialog.imgFeedBack: ImageView
    get() = findViewById(R.id.imgFeedBack)

val Dialog.btnLaterFeedBack: TextView
    get() = findViewById(R.id.btnLaterFeedBack)

val Dialog.btnSendFeedback: TextView
    get() = findViewById(R.id.btnSendFeedback)

val Dialog.edtContentFeedBack: EditText
    get() = findViewById(R.id.edtContentFeedBack)
