/*
 * Sets up process-wide services before any activity starts: multidex support first, then the
 * mobile ads SDK used by the banner.
 */
package com.garreren.musichotcomments.application

import android.app.Application
import androidx.multidex.MultiDex
import com.google.android.gms.ads.MobileAds

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        // 广告
        MobileAds.initialize(this)
    }
}
