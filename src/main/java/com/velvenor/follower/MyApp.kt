/*
 * Runs once when the process starts and sets up shared app services before any screen is created.
 * It then installs a view-inflation interceptor so that inflated text views get a default font.
 */
package com.velvenor.follower

import com.orhanobut.hawk.Hawk
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import unnamed.AdManager
import unnamed.ApiService
import unnamed.ApplicationCallback
import unnamed.BaseApplication
import unnamed.Bootstrap
import unnamed.FeedbackSender
import unnamed.NetworkUtils

class MyApp : BaseApplication() {

    override fun onCreate() {
        // Runs the base class setup before the calls below use this application.
        super.onCreate()
        Bootstrap.init(FeedbackSender.create(this), ApplicationCallback(this))
        NetworkUtils.register(ApiService::class.java)
        AdManager.initialize(this, false)
        Hawk.init(this).build()

        // Calligraphy applies Roboto Regular from the assets fonts folder to views that set no
        // font of their own, and reads a per-view override from the fontPath attribute.
        ViewPump.init(
            ViewPump.builder().addInterceptor(
                CalligraphyInterceptor(
                    CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
                )
            ).build()
        )
    }
}
