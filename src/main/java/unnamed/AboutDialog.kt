/*
 * Builds the about dialog on top of BaseDialog. It sets the content layout, loads an image with
 * Glide and shows the installed version name, which it reads from the package manager. It also
 * wires two buttons: one opens the app's store listing and one closes the dialog. create only
 * calls the constructor.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velvenor.follower.R

class AboutDialog(context: Context) : BaseDialog(context) {

    companion object {
        fun create(context: Context): AboutDialog = AboutDialog(context)
    }

    override fun getLayoutResId(): Int = R.layout.ap

    override fun initViews() {
        Glide.with(context).load(R.drawable.ck).into(findViewById<ImageView>(R.id.img1))

        // If the package manager cannot find this package, the exception is printed and the
        // version text keeps what the layout gives it.
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val version = packageInfo.versionName
            val txtVersion = findViewById<TextView>(R.id.txtVersion)
            txtVersion.text = "Version: $version\nAll right copyrighted"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun bindListeners() {
        findViewById<TextView>(R.id.btnCheckUpdate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the Google Play listing built from this package's name, then cancels the
                // dialog.
                AppHelper.openLink(context, "https://play.google.com/store/apps/details?id=${context.packageName}")
                cancel()
            }
        }
        )

        findViewById<TextView>(R.id.btnLaterAbout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cancel()
            }
        }
        )
    }
}
