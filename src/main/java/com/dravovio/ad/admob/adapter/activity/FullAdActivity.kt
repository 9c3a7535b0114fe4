/*
 * Shows one native ad full screen. startFullAd stores the ad in a static field and starts this
 * activity. onCreate inflates the ad layout into the content view, binds the stored ad to its
 * NativeAdView, and finishes on any ad action. If the remote config asks for it, onResume starts a
 * per-second countdown on a text view; during the countdown Back is ignored and the close view is
 * hidden. onDestroy destroys the stored ad and clears the static field.
 */
package com.dravovio.ad.admob.adapter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.dravovio.ad.mediator.publish.NativeAdView
import com.dravovio.app.android.R
import ads2.NativeAd2
import ad.admob.AdMobAdapterFactory
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ad.control.AdControlHelper
import app.config4.ConfigManager

/**
 * 全屏展示
 */
internal class FullAdActivity : Activity() {
    /**
     * Read lazily on first access, in onResume. Its "show_close_time" is the countdown length in
     * seconds; 0 or less means no countdown.
     */
    private val control by lazy {
        ConfigManager.getFunction("buss", "full_native_control")
    }

    /**
     * Back is honoured only while this is true. startCountdown clears it while seconds remain and
     * sets it again at zero.
     */
    private var closeEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // With no stored ad, nothing is inflated and the activity stays an empty full-screen
        // window until the user leaves it.
        currentAd?.let { ad ->
            val container = findViewById<FrameLayout>(android.R.id.content)
            val view = layoutInflater.inflate(AdMobAdapterFactory.fakeAdLayout, container, false)
            container?.addView(view)
            view?.findViewById<NativeAdView>(R.id.nativeAdView)?.let {
                it.setOnAdActionListener(object : NativeAdView.OnAdActionListener {
                    // Any ad action ends the activity, whether or not it came from the close
                    // control.
                    override fun onAdAction(byClose: Boolean) {
                        finish()
                    }
                })
                ad.bindView(this, it)
            }
            //自动关闭
            if (AdControlHelper.shouldAutoClose()) {
                MainScope().launch {
                    // autoCloseTime is in seconds; for example, 5 gives a delay of 5000 ms before
                    // finish.
                    delay(AdControlHelper.autoCloseTime * 1000L)
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val closeTime = control.getInt("show_close_time", 0)
        if (closeTime > 0) {
            findViewById<TextView>(R.id.ad_close_time)?.let {
                // The first tick runs 400 ms after resume. With a value of 3, the text shows 3, 2
                // and 1 a second apart, and then the close view appears.
                it.postDelayed({
                    startCountdown(it, control.getInt("show_close_time", 0))
                }, 400)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad is destroyed together with the activity, so each stored ad is shown only once.
        currentAd?.destroy()
        currentAd = null
    }

    override fun onBackPressed() {
        if (closeEnabled) {
            super.onBackPressed()
        }
    }

    /**
     * Each call shows time and posts itself with time - 1 one second later. At 0 it re-enables
     * Back, shows the close view and hides the text. Ticks stop once the activity is finishing or
     * destroyed.
     */
    fun startCountdown(text: TextView, time: Int) {
        if (!isFinishing && !isDestroyed) {
            if (time > 0) {
                closeEnabled = false
                text.text = time.toString()
                text.postDelayed({
                    startCountdown(text, time - 1)
                }, 1000)
            } else {
                closeEnabled = true
            }
            setViewVisible(findViewById(R.id.ad_close), closeEnabled)
            setViewVisible(text, !closeEnabled)
        }
    }

    private fun setViewVisible(view: View?, enable: Boolean) {
        view?.setVisibility(if (enable) View.VISIBLE else View.GONE)
    }

    companion object {
        /**
         * Handed from startFullAd to the next created instance; a second startFullAd call before
         * onCreate replaces it.
         */
        private var currentAd: NativeAd2? = null

        @JvmStatic
        fun startFullAd(context: Context, ad: NativeAd2?) {
            currentAd = ad
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the Application, start
            // this screen.
            context.startActivity(
                Intent(context, FullAdActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
