package com.solrodor.walkingchallenge.app

import android.app.Application
import android.content.Context
import com.solrodor.helpers.ZipThemeSeeder
import com.solrodor.model.HekaBackend
import com.solrodor.services.EventService
import com.twitter.sdk.android.core.Twitter

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The backend is chosen at start: the setting names a HekaBackend entry.
        System.getProperty(BACKEND_SETTING)?.let { HekaBackend.DEFAULT = HekaBackend.valueOf(it) }
        // TwitterCore.getInstance() needs the kit set up once per process.
        Twitter.initialize(this)
        // Without a current event, the theme and event come from res/raw/theme.zip when it holds them.
        if (EventService(this).currentEvent == null) {
            ZipThemeSeeder(this).seedToModel()
        }
    }

    companion object {
        const val BACKEND_SETTING = "walkingchallenge.backend"

        private lateinit var instance: MyApp

        /** Offers the mock tracker on the tracker choice screen. */
        @JvmStatic
        var enableMockTracker = BuildConfig.DEBUG

        @JvmStatic
        fun applicationContext(): Context = instance.applicationContext
    }
}
