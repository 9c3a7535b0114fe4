/*
 * Shows a full-screen ad over a short-lived landing page. start() opens the page from whichever
 * activity is on top. onCreate reports the interstitial as shown, logs a page view and broadcasts
 * ad_back with is_showing true. After 1200 ms it asks the repository to show the full ad for the
 * passed key and preloads the app_back_interstitial slot. It then waits 800 ms, finishes, and
 * broadcasts is_showing false.
 */
package com.dravovio.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import ads3.AdType
import nativead.AdRepository
import analytics.EventTracker
import app.context.AppContextHolder
import app.channel.bridge.EventBusPlugin
import app.channel.bridge.PluginHolder
import com.dravovio.app.FileUpApplication
import com.dravovio.app.android.R
import app.common2.ActivityTracker
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import fileup.pigeon.EventChannels

class AdSplashActivity : Activity() {

    companion object {
        /**
         * 启动落地页
         */
        fun start(adKey: String) {
            // 上一页有activity时，才展示落地页
            val activity = ActivityTracker.instance.getTopActivity() ?: return
            // The intent is built from the application context but started from the top activity,
            // so it needs no new-task flag. The key travels as the ad_key extra that onCreate
            // reads back.
            val intent = Intent(AppContextHolder.getAppContext(), AdSplashActivity::class.java)
            intent.putExtra("ad_key", adKey)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_splash)
        FileUpApplication.getApplication().fullAdActionListener.onShow(AdType.INTERSTITIAL)

        EventTracker.track("page_view")
            .put("page", "ad_splash")
            .commit()

        EventBusPlugin.companion.dispatchEvent(
            EventChannels.PluginEvent.EventMessageBuilder()
                .setEventKey("ad_back")
                .setData(mapOf("is_showing" to true))
                .build()
        )

        // A missing or empty key closes the page at once, before the delayed ad sequence is
        // scheduled.
        val adKey = intent.getStringExtra("ad_key")
        if (adKey.isNullOrEmpty()) {
            finish()
            return
        }
        MainScope().launch {
            delay(1200)
            AdRepository.instance.showFullAd(this@AdSplashActivity, adKey)
            // 展示回到App插屏
            // (the Pigeon FlutterAdManager's preloadAd is this "invokeGlobalFeature")
            PluginHolder.channel?.preloadAd(
                "app_back_interstitial",
                AdType.INTERSTITIAL.toLowerName(),
                emptyMap()
            ) { }
            delay(800)
            finish()

            EventBusPlugin.companion.dispatchEvent(
                EventChannels.PluginEvent.EventMessageBuilder()
                    .setEventKey("ad_back")
                    .setData(mapOf("is_showing" to false))
                    .build()
            )
        }
    }
}
