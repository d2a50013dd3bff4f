/*
 * Base for screens that provide their layout, view setup and listeners through abstract hooks,
 * which onCreate calls in a fixed order after setting window flags and the status bar colour. It
 * also wraps the base context through LocaleHelper and offers helpers for loading images and
 * opening activities.
 */
package unnamed

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.velvenor.follower.R

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int
    abstract fun setupViews()
    abstract fun setupListeners()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AppHelper.applyTransparentStatusBar(window)
        applyStatusBarColor()
        // setupViews and setupListeners run after the layout is set so their view lookups succeed,
        // and listeners come after the views they attach to.
        setContentView(getLayoutId())
        setupViews()
        setupListeners()
    }

    private fun applyStatusBarColor() {
        // getLayoutId is called here before setContentView, so it must return a constant without
        // touching views. Layouts a4 and a5 leave the status bar unchanged.
        val isLightTheme = getLayoutId() == R.layout.a4 || getLayoutId() == R.layout.a5

        if (!isLightTheme) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val startColor = ContextCompat.getColor(this, android.R.color.white)
                val endColor = ContextCompat.getColor(this, android.R.color.white)
                ObjectAnimator.ofArgb(window, "statusBarColor", startColor, endColor).start()
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val startColor = window.statusBarColor // current colour
                val endColor = ContextCompat.getColor(this, android.R.color.black) // black
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ObjectAnimator.ofArgb(
                        window, "statusBarColor", startColor, endColor
                    ).start()
                }
            }
        }
    }

    protected fun loadImage(resourceId: Int, imageView: View) {
        // The cast throws ClassCastException if the view passed is not an ImageView.
        Glide.with(this).load(resourceId).into(imageView as ImageView)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    fun navigateTo(activity: Class<*>) {
        val intent = Intent(this, activity)
        startActivity(intent)
    }

}
