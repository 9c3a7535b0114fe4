package ad.control

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import ad.admob.AdMobAdapterFactory
import app.ad.mediator.AdLog
import app.ad.mediator.AdStatReporter
import app.config4.Config
import app.config4.ConfigManager
import app.context.AppContextHolder
import com.google.android.gms.ads.AdActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.common2.PreferenceUtils

/**
 * Process-wide singleton that is expected to be registered as activity lifecycle callbacks,
 * because the hooks below track the resumed AdActivity and the started-activity count that the
 * other methods rely on.
 */
@SuppressLint("StaticFieldLeak")
object AdControlHelper : Application.ActivityLifecycleCallbacks {

    /**
     * Show and click totals are kept here across launches, so the click-rate test in
     * shouldAutoClose works on lifetime counts rather than per-session ones.
     */
    private val prefs: SharedPreferences by lazy {
        PreferenceUtils.getSharedPreferences(AppContextHolder.getAppContext(), "ad_sp")
    }
    private val adConfig: Config by lazy {
        ConfigManager.getFunction(
            "ad_ctr_control",
            "interstitial_auto_close"
        )
    }
    /**
     * Value is in seconds; autoCloseIfNeeded only schedules a close when it is above 1, so the
     * default 0, or 1, turns the timer off.
     */
    val autoCloseTime: Int by lazy {
        adConfig.getInt("auto_close_time", 0)
    }

    private var lastClickTime: Long = 0
    private var lastClickCount = 0
    private var autoCloseJob: Job? = null
    /**
     * Set in onActivityResumed and cleared in onActivityPaused, so the delayed close finishes only
     * an ad screen that is still in the foreground.
     */
    private var currentAdActivity: AdActivity? = null
    /**
     * The listener gets true when the count goes from 0 to 1 and false when it drops back to 0,
     * marking the app entering and leaving the foreground.
     */
    private var startedActivityCount = 0
    var activityStartListener: ((Boolean) -> Unit)? = null

    @JvmStatic
    fun autoCloseIfNeeded() {
        if (autoCloseTime > 1 && shouldAutoClose()) {
            // The job is kept so that onActivityPaused can cancel it when the ad screen leaves the
            // foreground.
            autoCloseJob = MainScope().launch {
                AdLog.logLong("AdCtrControl", "autoCloseIfNeed -> autoCloseAfter $autoCloseTime second")
                // For example, an autoCloseTime of 5 waits 5000 ms.
                delay(autoCloseTime * 1000L)
                currentAdActivity?.let {
                    it.finish()
                     AdLog.logLong("AdCtrControl", "autoCloseIfNeed -> autoClose")
                }
            }
        }
    }

    @JvmStatic
    fun recordClick(clickCount: Int) {
        // Each call adds one to the stored total whatever clickCount is; the argument only sets
        // lastClickCount, which onActivitySaveInstanceState compares with close_after_click.
        prefs.edit().putInt("click_count", prefs.getInt("click_count", 0) + 1).apply()
        lastClickTime = System.currentTimeMillis()
        lastClickCount = clickCount
         AdLog.logLong("AdCtrControl", "recordClick -> count: $lastClickCount")
    }

    @JvmStatic
    fun recordShow() {
        prefs.edit().putInt("show_count", prefs.getInt("show_count", 0) + 1).apply()
    }

    @JvmStatic
    fun shouldAutoClose(): Boolean {
        // The random test runs first: with probability 0.3, a draw of 0.2 returns true at once,
        // while a draw of 0.5 falls through to the click-rate test.
        val probabilityToClose = adConfig.getDouble("probability_to_close", 0.0)
        if (probabilityToClose > 0) {
            val random = Math.random()
             AdLog.logLong("AdCtrControl", "shouldAutoClose -> probabilityToClose:$probabilityToClose, random:$random")
            if (random < probabilityToClose) {
                 AdLog.logLong("AdCtrControl", "shouldAutoClose by probability")
                AdStatReporter.INSTANCE.sendCustomEvent("auto_close"){
                    it["from"] = "probability"
                }
                return true
            }
        }

        val showCount = prefs.getInt("show_count", 0)
        val clickCount = prefs.getInt("click_count", 0)
        val configMinClick = adConfig.getInt("min_click_count", -1)
        // The click-rate test applies only once a positive min_click_count is configured and
        // reached; with a minimum of 3 and 2 stored clicks it returns false.
        if(configMinClick < 1 || clickCount < configMinClick) {
            return false
        }

        // For example, 4 clicks over 10 shows gives 0.4, which passes a high_ctr_value of 0.3;
        // with the default of 1.0, clicks must at least equal shows.
        val clickRate = clickCount.toDouble() / showCount
        val configCtr = adConfig.getDouble("high_ctr_value", 1.0) //高于这个值关闭
         AdLog.logLong("AdCtrControl", "shouldAutoClose -> showCount: $showCount, clickCount: $clickCount" +
                ", ctr: $clickRate, configMinClick: $configMinClick, configCtr: $configCtr")
        if (clickRate >= configCtr) {
             AdLog.logLong("AdCtrControl", "shouldAutoClose by ctr more than config")
            AdStatReporter.INSTANCE.sendCustomEvent("auto_close"){
                it["from"] = "high_ctr"
            }
            return true
        }
        return false
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if(activity is AdActivity) {
            // A new ad screen clears the value left by an earlier one, so a stale count cannot
            // match close_after_click.
            lastClickCount = 0
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivityCount --
        if (startedActivityCount == 0) {
            activityStartListener?.invoke(false)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedActivityCount == 0) {
            activityStartListener?.invoke(true)
        }
        startedActivityCount ++
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Saving state on an ad screen within 5000 ms of recordClick is read as the ad being left
     * because of that click.
     */
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        if (activity is AdActivity) {
            val now = System.currentTimeMillis()
            if (now - lastClickTime < 5000) {
                // Falls back to AdMobAdapterFactory.adCount when not configured; a value of 0 or
                // less turns this close off. For example, a value of 2 and a recorded count of 2
                // finishes the ad screen.
                val closeAfterClickCount = adConfig.getInt(
                    "close_after_click",
                    AdMobAdapterFactory.adCount
                )
                if (closeAfterClickCount > 0 && closeAfterClickCount == lastClickCount) {
                    activity.finish()
                    AdStatReporter.INSTANCE.sendCustomEvent("auto_close"){
                        it["from"] = "after_click"
                    }
                     AdLog.logLong("AdCtrControl", "autoCloseAfterClick")
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Only the tracked ad screen clears the state; pausing any other activity leaves a pending
        // close running.
        if (currentAdActivity == activity) {
            currentAdActivity = null
            autoCloseJob?.let {
                AdLog.logLong("AdCtrControl", "cancel autoClose task")
                it.cancel()
                autoCloseJob = null
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is AdActivity) {
            currentAdActivity = activity
        }
    }

}
