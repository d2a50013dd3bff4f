package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.velvenor.follower.R

/**
 * Feedback and the policy link. There is no feedback service here: the text goes to a mail app.
 */
class FeedbackSender(val application: Application) {

    companion object {
        /**
         * Every call makes a new sender.
         */
        fun create(application: Application): FeedbackSender {
            return FeedbackSender(application)
        }

        fun getPolicyUrl(context: Context): String {
            return MobileApp.policy(context)
        }

        /**
         * type is the rating the feedback comes with (5 when none was given).
         */
        fun send(context: Context, type: Int, text: String) {
            // SENDTO with a mailto address lets only mail apps handle the intent.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)))
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback (" + type + ")")
            intent.putExtra(Intent.EXTRA_TEXT, text)
            // Starting an activity from a non-Activity context, such as the Application, needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                // no mail app
            }
        }
    }
}
